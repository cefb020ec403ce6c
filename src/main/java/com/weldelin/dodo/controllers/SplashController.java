/*
 * Registers the device with the server once the push library reports its ids. onStart asks
 * OneSignal for them; the callback stores the user id as playerId and, if the controller is still
 * alive, onFirstTime sends a DeviceDetailEntity of device and app details under the
 * device-register code. updateNotifDevice sends the same details through a second sender under the
 * notification-update code, reusing the one entity, so it should run after the ids arrive for
 * playerId to be set. onDestroy releases whichever senders were made.
 */
package com.weldelin.dodo.controllers;

import android.util.Log;

import com.weldelin.dodo.entities.DeviceDetailEntity;
import com.weldelin.dodo.networks.RequestCode;
import com.weldelin.dodo.networks.senders.DeviceDetailSender;
import com.weldelin.dodo.networks.senders.DeviceNotifUpdateSender;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.senders.VolleyDataSender;
import com.onesignal.OneSignal;

public class SplashController extends Controller {
    private static final String TAG = "SplashController";

    private VolleyDataSender deviceSender;
    private DeviceNotifUpdateSender sender;
    private String gmt;
    private String locale;
    private String gmtId;
    /**
     * Null until the idsAvailable callback runs; both send methods copy it as the notification
     * token.
     */
    private String playerId;


    /**
     * Shared by both send methods, each of which overwrites every field before sending.
     */
    private DeviceDetailEntity entity;

    public SplashController(GITApplication app, String gmt, String locale, String gmtId) {
        super(app);
        this.gmt = gmt;
        this.locale = locale;
        this.gmtId = gmtId;
        entity = new DeviceDetailEntity();
    }

    @Override
    public void onStart() {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                playerId = userId;

                Log.i(TAG, "idsAvailable: " + playerId);
                // The screen may have been destroyed, and the app dropped, before the ids came.
                if (app != null)
                    onFirstTime();

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // deviceSender stays null if the ids never arrived before destroy, sender if no refresh
        // was asked for.
        if(deviceSender != null){
            deviceSender.releaseResources();
            deviceSender = null;
        }
        if(sender != null){
            sender.releaseResources();
            sender = null;
        }

    }

    public void updateNotifDevice(){
        // Needs app to be non-null, so it is only valid between construction and onDestroy.
        sender =  new DeviceNotifUpdateSender(app, gmt, locale, gmtId, RequestCode.UPDATE_NOTIF_DEVICE);
        entity.setDeviceIdentifier(app.getAndroidId());
        entity.setDeviceUuid(app.getUUID());
        entity.setDevicePlatform("android");
        entity.setDevicePlatformVersionCode(app.getDevicePlatformVersionCode());
        entity.setDeviceModel(app.getDeviceName());
        entity.setDeviceEmail(app.getDeviceEmail());
        entity.setAppVersionCode(app.getVersionCode());
        // Null here if the ids callback has not run yet.
        entity.setAppNotifToken(playerId);
        sender.send(entity);
    }

    public void onFirstTime(){
        // Only reached from the ids callback once app is known to be set; the sender is kept in a
        // field so onDestroy can release it.
        deviceSender =  new DeviceDetailSender(app, gmt, locale, gmtId, RequestCode.SPLASH_DEVICE_REGISTER_REQ_CODE);
        entity.setDeviceIdentifier(app.getAndroidId());
        entity.setDeviceUuid(app.getUUID());
        entity.setDevicePlatform("android");
        entity.setDevicePlatformVersionCode(app.getDevicePlatformVersionCode());
        entity.setDeviceModel(app.getDeviceName());
        entity.setDeviceEmail(app.getDeviceEmail());
        entity.setAppVersionCode(app.getVersionCode());
        entity.setAppNotifToken(playerId);
        deviceSender.send(entity);
        Log.i(TAG, "onFirstTime: AppVersionCode " + app.getVersionCode()
                                + " device email : " + app.getDeviceEmail()
                                + " android device identifier " + app.getAndroidId()
                                + " device model " + app.getDeviceName()
                                + " device platform version code " + app.getDevicePlatformVersionCode()
                                + " device UUID " + app.getUUID()
                                + " random app notif token " + playerId);
    }

}
