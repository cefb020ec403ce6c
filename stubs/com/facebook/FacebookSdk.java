package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK, a sign-in service that can't be had here: nothing to set up.
 */
public class FacebookSdk {
    /**
     * Does nothing, unlike the Facebook SDK, where this call initializes the SDK for the context.
     */
    public static void sdkInitialize(Context context) {
    }
}
