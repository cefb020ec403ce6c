package com.onesignal;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK, a push service that can't be had here. It hands over a
 * push user id kept for the install, and no registration id, as OneSignal does once it is ready.
 */
public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        Application app = ActivityThread.currentApplication();
        SharedPreferences prefs = app.getSharedPreferences("onesignal_stand_in", 0);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).commit();
        }
        final String userId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always passes a null registration id and a user id made on the device, not the
                // server's id and push token.
                handler.idsAvailable(userId, null);
            }
        });
    }
}
