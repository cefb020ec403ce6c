/*
 * Leaves the start screen through device registration. afterViews starts SplashController. A
 * successful register marks the session and moves on, while a refused one triggers the push id
 * update. Any answer to that update, or a network error on either request, also moves on. Every
 * path ends in openMain, so the app waits on the server for one answer at most.
 */
package com.weldelin.dodo;

import android.content.Intent;

import com.weldelin.dodo.controllers.SplashController;
import com.weldelin.dodo.networks.RequestCode;
import com.weldelin.dodo.networks.responses.DeviceNotifUpdateResponse;
import com.weldelin.dodo.networks.responses.DeviceRegisterResponse;
import com.weldelin.template.activities.GITActivity;
import com.weldelin.template.network.responses.ErrorResponse;

/**
 * The app's start: registers the device (code 8); a device the server already knows refreshes
 * its push id instead (code 13). Then the main screen.
 */
public class SplashActivity extends GITActivity {

    private SplashController controller;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {
        controller = new SplashController(app, gmt(), locale(), gmtId());
        controller.onStart();
    }

    public void onEvent(DeviceRegisterResponse response) {
        if (response.getRequestCode() == RequestCode.SPLASH_DEVICE_REGISTER_REQ_CODE) {
            if (response.isStatus()) {
                // Set only after a successful register, not when the server already knew the
                // device.
                app.getSessionManager().setSendDeviceRegister(true);
                openMain();
            } else {
                controller.updateNotifDevice();
            }
        }
    }

    public void onEvent(DeviceNotifUpdateResponse response) {
        if (response.getRequestCode() == RequestCode.UPDATE_NOTIF_DEVICE) {
            // The update's status is not checked; success and failure both continue to the main
            // screen.
            openMain();
        }
    }

    public void onEvent(ErrorResponse response) {
        if (response.getRequestCode() == RequestCode.SPLASH_DEVICE_REGISTER_REQ_CODE || response.getRequestCode() == RequestCode.UPDATE_NOTIF_DEVICE) {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }
}
