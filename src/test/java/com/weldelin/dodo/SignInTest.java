/*
 * Follows the first run from the launcher through the tutorial to sign-in. It also covers a social
 * sign-in that ends on the main screen and a refused sign-in answer. Each test uses a fresh Host.
 * The start counts include activities since destroyed, so they show how often the app opened each
 * screen.
 */
package com.weldelin.dodo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.weldelin.dodo.networks.responses.AuthSocialDetailResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.GITVolleyResponseHandler;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The first-run tutorial and the sign-in, from the main screen as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Host host;
    private GITApplication app;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        app = (GITApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstRunShowsTheTutorialThenTheMainScreenThenOneLogin() throws Exception {
        host.launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // While the tutorial is on top, no login may have been started and no dialog may be
        // showing over it.
        host.until(() -> host.top() instanceof TutorialActivity);
        assertEquals(0, host.count(LoginActivity.class));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        host.top().findViewById(R.id.btn_next).performClick();
        host.until(() -> host.top() instanceof LoginActivity);
        // Tapping next must have marked the tutorial as seen in the session.
        assertNotNull(app.getSessionManager().isSeenTutorial());
        // MainActivity must have been started twice, once before and once after the tutorial, and
        // LoginActivity only once.
        assertEquals(2, host.count(MainActivity.class));
        assertEquals(1, host.count(LoginActivity.class));
    }

    @Test
    public void facebookSignInEndsSignedInOnTheMainScreen() throws Exception {
        app.getSessionManager().setSeenTutorial("true");
        // No user is signed in here, so the main screen is expected to open the login screen.
        host.launch(MainActivity.class, new Intent());
        host.until(() -> host.top() instanceof LoginActivity);
        host.top().findViewById(R.id.btn_facebook).performClick();
        host.until(() -> host.top() instanceof MainActivity);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("facebook", app.getSessionManager().getSocialType());
        assertFalse(app.getSessionManager().getFBUserId().isEmpty());
    }

    @Test
    public void refusedSocialSignInKeepsTheUserOnLoginWithTheDialog() throws Exception {
        LoginActivity login = host.launch(LoginActivity.class, new Intent());
        // Feeds a refused answer straight to a response handler with request code 9 and
        // AuthSocialDetailResponse type. The login screen must then show an AlertDialog with a
        // positive button, stay open and leave no user signed in.
        new GITVolleyResponseHandler<>(9, AuthSocialDetailResponse.class)
                .onResponse(new JSONObject("{\"status\":false}"));
        host.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(login.isFinishing());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }
}
