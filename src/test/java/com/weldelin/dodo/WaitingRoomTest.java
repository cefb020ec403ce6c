/*
 * Drives LandingActivity's waiting room in Robolectric against the API server that Host runs in
 * process. setUp first fills the SessionManager and signs in to Firebase anonymously. Each test
 * then calls enter() to launch the screen and lets Host.until run until an outcome shows: a
 * ChatActivity, the server's waiting text, a not-allowed dialog, or the gems dialog.
 * otherCallerPolls plays a second user who calls room/check3 directly with the app's signing
 * scheme, so the server has someone to pair the app with. tearDown stops the Host so nothing it
 * started outlives a test.
 */
package com.weldelin.dodo;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.weldelin.template.app.GITApplication;
import com.weldelin.template.app.SessionManager;
import com.weldelin.template.interfaces.Constants;
import com.weldelin.template.network.GITResponseHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The waiting room against the API server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitingRoomTest {
    /**
     * Step handed to Host.until by the tests that wait on server polling; each step is 500 ms.
     */
    private static final Duration STEP = Duration.ofMillis(500);
    private Host host;
    private LandingActivity landing;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // The session values are written before enter() launches LandingActivity, so they are
        // already in place when the screen starts; the gems test overrides prefer before enter()
        // for the same reason.
        SessionManager session = ((GITApplication) RuntimeEnvironment.getApplication()).getSessionManager();
        session.setSeenTutorial("true");
        session.setGender("male");
        session.setPrefer("any");
        session.setRegional("Balanced");
        // Sign-in is started here, before any activity is launched.
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void enter() {
        // The CHOOSEN extra carries the choice "snapshoot"; the activity is kept so tests can read
        // its views and finishing state.
        landing = host.launch(LandingActivity.class, new Intent().putExtra(LandingActivity.CHOOSEN, "snapshoot"));
    }

    /**
     * A poll of room/check3 by another caller, signed as the app signs.
     */
    private JsonObject otherCallerPolls() throws Exception {
        // The signed path has no leading slash, and the URL adds the "/" itself. The signed string
        // is "GET <path> <seconds>": a clock at 1234567 ms gives time "1234", which goes both into
        // X-GIT-Time and into the signature.
        String path = "api/v1/room/check3";
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.getUrl() + "/" + path
                + "?gender=female&prefer=male&regional=Global").openConnection();
        connection.setRequestProperty("X-GIT-Time", time);
        // The header is "GIT " plus the encoded signature, then ":" and the caller's token, here
        // "other-caller", so the server sees this poller as a different user from the app.
        connection.setRequestProperty("Authorization", "GIT "
                + GITResponseHandler.encodeHeader("YOUR_HMAC_SECRET", "GET " + path + " " + time) + ":other-caller");
        // The response body is parsed as a JSON object; the first test reads room_id from it.
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream())).getAsJsonObject();
    }

    @Test
    public void aSecondCallerLeadsIntoTheChatRoom() throws Exception {
        // The other caller polls once before the app enters, so it is already waiting when the
        // app's own poll arrives.
        otherCallerPolls();
        enter();
        host.until(() -> host.top() instanceof ChatActivity, STEP);
        // A second poll by the same caller returns the room the server assigned, and the
        // ChatActivity must have received that same id as SESSION_ID.
        String room = otherCallerPolls().get("room_id").getAsString();
        assertEquals(room, host.top().getIntent().getStringExtra(ChatActivity.SESSION_ID));
        // Handing off to the chat must also finish the landing screen.
        assertTrue(landing.isFinishing());
    }

    @Test
    public void withNobodyElseTheServersWaitingMessageShowsAndPollingGoesOn() throws Exception {
        enter();
        TextView waiting = (TextView) landing.findViewById(R.id.txt_waiting);
        // The waiting text comes from the server's response; only its start is compared.
        host.until(() -> waiting.getText().toString().startsWith("Looking for a stranger for you"), STEP);
        // A waitTimer that is still set shows the screen keeps polling instead of stopping after
        // the first empty answer.
        assertNotNull(landing.waitTimer);
    }

    @Test
    public void notAllowedWithPopupBackShowsTheDialogWhoseButtonEndsTheScreen() throws Exception {
        // The room info says not allowed, with popup type "back" and the message that the dialog
        // must show.
        host.server.setRoomInfo(false, "back", "Come back later");
        enter();
        host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, STEP);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Come back later", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the positive button must end the screen; this wait uses Host.until without
        // STEP.
        host.until(() -> landing.isFinishing());
    }

    @Test
    public void malePreferenceWithTooFewGemsOpensTheGemsDialogAndTheShop() throws Exception {
        ((GITApplication) RuntimeEnvironment.getApplication()).getSessionManager().setPrefer("male");
        // Five gems for the guest token, together with the male preference set above, must be too
        // few to enter.
        host.server.setGems(Constants.GUEST_TOKEN, 5);
        enter();
        host.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.title_dialog) != null, STEP);
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_dialog);
        assertEquals(landing.getString(R.string.title_gems_not_enough), title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        // peekNextStartedActivity reads the next started intent without consuming it, which shows
        // the dialog's action button opened ShopActivity.
        assertEquals(ShopActivity.class.getName(),
                shadowOf(landing).peekNextStartedActivity().getComponent().getClassName());
    }
}
