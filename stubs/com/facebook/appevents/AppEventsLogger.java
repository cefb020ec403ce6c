package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for Facebook's app-event logging, which can't be had here: it logs nothing.
 */
public class AppEventsLogger {
    /**
     * Logs nothing, unlike the Facebook SDK, where this logs an app-activation event.
     */
    public static void activateApp(Context context) {
    }
}
