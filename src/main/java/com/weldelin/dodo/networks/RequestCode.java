/*
 * Distinct integer codes, 1 to 14, passed to loaders as requestCode to label each kind of request.
 */
package com.weldelin.dodo.networks;

public interface RequestCode {
    int ROOM_ID = 1;

    /**
     * Six consecutive codes, 2 to 7.
     */
    int IN_APP_1 = 2;
    int IN_APP_2 = 3;
    int IN_APP_3 = 4;
    int IN_APP_4 = 5;
    int IN_APP_5 = 6;
    int IN_APP_6 = 7;

    int SPLASH_DEVICE_REGISTER_REQ_CODE = 8;
    int LOGIN_AUTH_SOCIAL_CODE = 9;
    int GEMS = 10;
    int PRODUCTS = 11;
    int CONFIRM_PRODUCTS = 12;

    int UPDATE_NOTIF_DEVICE = 13;
    int CHECK_INFO_ROOM = 14;
}
