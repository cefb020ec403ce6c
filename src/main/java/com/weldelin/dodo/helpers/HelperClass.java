/*
 * Static helpers used across screens. The dialog helpers build an AlertDialog on the given
 * activity and run the caller's callback from a button, or from a timer in showDialogNoButton.
 * nextSessionId draws on one SecureRandom shared by all calls. fastblur scales the bitmap first,
 * then blurs it with two rounds of row and column box passes; each pass keeps running sums over a
 * sliding window of 2 × radius + 1 pixels.
 */
package com.weldelin.dodo.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.weldelin.dodo.interfaces.IAction;
import com.weldelin.dodo.interfaces.IDialogResponseButton;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Shared helpers of the screens: the connection check, the app's dialogs, random ping values and
 * the background blur.
 */
public class HelperClass {

    /**
     * One generator is created when the class loads and reused, so calls do not seed a new one
     * each time.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A dialog that says the connection is lost; its Retry button runs the action.
     */
    public static void noInternetConnection(Activity activity, final IAction action) {
        // Back and outside taps do not close this dialog; only Retry does, and it runs the action.
        showDialogOneButton(activity, "No internet connection", "Retry", false, action);
    }

    public static void showDialogOneButton(Activity activity, String message, String button,
                                           boolean cancelable, final IAction action) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null action is allowed; the button then only closes the dialog.
                        if (action != null) {
                            action.action();
                        }
                    }
                })
                .show();
    }

    public static void showDialogYesNoButton(Activity activity, String message, String yes, String no,
                                             final IDialogResponseButton response) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // response must be non-null. The dialog is not cancelable, so the user can
                        // close it only through one of the two buttons.
                        response.positiveButton();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        response.negativeButton();
                    }
                })
                .show();
    }

    /**
     * A message without buttons. With autoClose it closes itself after millis and then runs the
     * action.
     */
    public static void showDialogNoButton(Activity activity, final IAction action, String message,
                                          boolean cancelable, boolean autoClose, long millis) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .show();
        // Without autoClose the action never runs.
        if (autoClose) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // action must be non-null when autoClose is true; it runs on the main thread
                    // right after the dismiss.
                    dialog.dismiss();
                    action.action();
                }
            }, millis);
        }
    }

    /**
     * A new random value on each call.
     */
    public static String nextSessionId() {
        // 130 random bits written in base 32 give at most 26 characters (130 / 5), and fewer when
        // the leading digits are zero.
        return new BigInteger(130, RANDOM).toString(32);
    }

    /**
     * A new bitmap of the source scaled by scale and blurred with a box blur of the given radius,
     * run twice in each direction.
     */
    public static Bitmap fastblur(Bitmap source, float scale, int radius) {
        // Math.max keeps each side at least 1 pixel. A 400×300 source at scale 0.25 becomes
        // 100×75; at 0.001 it becomes 1×1, because 0.4 rounds to 0 and is raised to 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy gives a mutable ARGB_8888 bitmap that setPixels can write into, separate from
        // the source.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the scaled copy without blurring.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each round blurs along rows and then columns; repeating box blurs smooths the falloff
        // toward a Gaussian-like shape.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, width, height, radius, true);
            pixels = boxBlur(pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Each pixel becomes the mean of the pixels up to radius away along a row (or a column), the
     * edges clamped.
     */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean rows) {
        int[] out = new int[in.length];
        // In row mode each of the height lines is width pixels long; in column mode each of the
        // width lines is height pixels long.
        int lines = rows ? height : width;
        int length = rows ? width : height;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            // The sums start with the window around position 0, where clamping repeats the edge
            // pixel: with radius 2, positions -2 to 2 read pixels 0, 0, 0, 1 and 2.
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[index(line, clamp(k, length), rows, width)];
                // >>> 24 reads alpha as unsigned; the other channels are shifted and masked to
                // 0–255.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each sum is divided by the window size and truncated. With radius 1 the window
                // is 3, so red values 10, 20 and 31 give 61 / 3 = 20.
                out[index(line, i, rows, width)] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                // After position i is written, the window slides by one: the pixel at i − radius
                // leaves and the one at i + radius + 1 enters, so the sums cover i + 1 − radius to
                // i + 1 + radius. Past the end, clamping repeats the last pixel.
                int leaving = in[index(line, clamp(i - radius, length), rows, width)];
                int entering = in[index(line, clamp(i + radius + 1, length), rows, width)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
        return out;
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    private static int index(int line, int i, boolean rows, int width) {
        // In column mode line is the x coordinate and i the y, so neighbouring pixels are width
        // apart.
        return rows ? line * width + i : i * width + line;
    }
}
