package com.weldelin.dodo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Google Play billing, a store that can't be had here. It answers unpaid: every
 * purchase finishes with a failing IabResult (billing unavailable). Only a test's own call to
 * setPaying(true) makes it pay, with a new order id and token.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String[] DESCRIPTIONS = {"OK", "User Canceled", "Unknown",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error",
            "Item Already Owned", "Item not owned"};

    private static boolean paying;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * For tests only: whether purchases are paid.
     */
    public static void setPaying(boolean paid) {
        paying = paid;
    }

    /**
     * activity and requestCode are ignored: no Google Play purchase screen opens, and the listener
     * is called from the main looper instead of after an activity result.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        final boolean paid = paying;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, null),
                            new Purchase(sku, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                                    System.currentTimeMillis()));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Purchase not paid"), null);
                }
            }
        });
    }

    public static String getResponseDesc(int code) {
        return code >= 0 && code < DESCRIPTIONS.length ? DESCRIPTIONS[code] : code + ":Unknown";
    }
}
