/*
 * Checks SplashActivity: its layout and theme, a launch torn down at once, and device registration
 * followed by a push id update on a second launch. The test object subscribes to the default
 * EventBus only inside the last test, collecting each DeviceNotifUpdateResponse into updates. It
 * unregisters in finally so that later tests find no leftover subscriber.
 */
package com.weldelin.dodo;

import android.content.Intent;
import android.widget.ImageView;

import com.weldelin.dodo.networks.responses.DeviceNotifUpdateResponse;
import com.weldelin.template.app.GITApplication;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher registers the device and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Host host;
    private final List<DeviceNotifUpdateResponse> updates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * EventBus calls this while the test is registered, matching it by the onEvent name and its
     * parameter type.
     */
    public void onEvent(DeviceNotifUpdateResponse response) {
        updates.add(response);
    }

    @Test
    public void launcherComesUpWithTheAppsThemeAndResources() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.weldelin.dodo");
        SplashActivity splash = host.launch(SplashActivity.class, launch);
        ImageView logo = (ImageView) splash.findViewById(R.id.iv_logo);
        assertNotNull(logo.getDrawable());
        // The launcher's theme is expected to give it no action bar.
        assertTrue(splash.getSupportActionBar() == null);
    }

    @Test
    public void aLauncherClosedBeforeThePushIdsComeRegistersNothingAndDoesNotCrash() throws Exception {
        // Built directly rather than through Host, so it is not in started and reap never touches
        // it; one round must then pass without a device registration being recorded.
        Robolectric.buildActivity(SplashActivity.class).create().destroy();
        host.until(() -> true);
        assertFalse(((GITApplication) RuntimeEnvironment.getApplication()).getSessionManager().isSendDeviceRegister());
    }

    @Test
    public void registersTheDeviceThenRefreshesThePushIdOnTheNextLaunch() throws Exception {
        GITApplication app = (GITApplication) RuntimeEnvironment.getApplication();
        // The tutorial is marked seen so that the splash is expected to lead to MainActivity
        // rather than the tutorial.
        app.getSessionManager().setSeenTutorial("true");
        FirebaseAuth.getInstance().signInAnonymously();
        host.launch(SplashActivity.class, new Intent());
        host.until(() -> host.top() instanceof MainActivity);
        assertTrue(app.getSessionManager().isSendDeviceRegister());

        EventBus.getDefault().register(this);
        try {
            // The second splash goes over the main screen. The wait needs the main screen back on
            // top and at least one update posted.
            host.launch(SplashActivity.class, new Intent());
            host.until(() -> host.top() instanceof MainActivity && !updates.isEmpty());
            assertEquals(13, updates.get(0).getRequestCode());
            assertTrue(updates.get(0).isStatus());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
