/*
 * Runs the app from its launcher activity for a fixed number of looper rounds and saves a picture
 * of the screen it ends on. start builds a Host and launches the activity named in the package's
 * launch intent. Host.until then launches any activity the app asks for along the way. Finally it
 * draws the newest live activity's decor view into an ARGB bitmap and writes it as PNG. The Host
 * is stopped in finally, even when a step throws.
 */
package com.weldelin.dodo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (not a test; run by name, see the README): the host's part only. It starts the API
 * server replacement, points the app at it, launches the manifest's launcher activity, starts
 * each activity the app asks for, and saves a PNG of the screen it ends on as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            host.launch((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
            int[] rounds = {0};
            // The condition only counts calls, so it turns true on the 101st round; at until's
            // default 50 ms step that moves the clock 101 × 50 ms ≈ 5 s.
            host.until(() -> ++rounds[0] > 100);
            Activity top = host.top();
            View screen = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The app ends on " + top.getClass().getName() + "; its screen is in " + png);
        } finally {
            host.stop();
        }
    }
}
