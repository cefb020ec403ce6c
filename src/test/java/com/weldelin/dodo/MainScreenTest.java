/*
 * Tests MainActivity's gender-preference and region pickers, its start button and the gem balance
 * it loads from ApiServer. Each test first calls open, which sets the guest token's gems on the
 * server, launches the screen and waits until the balance text shows that number. Every assertion
 * therefore runs after the balance has loaded. Pickers are driven by clicking a card and then a
 * row in the latest dialog, and dialogs are read through ShadowDialog.
 */
package com.weldelin.dodo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldelin.dodo.networks.responses.GemsResponse;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.interfaces.Constants;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's choices and gem balance, signed in with the tutorial seen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Host host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        ((GITApplication) RuntimeEnvironment.getApplication()).getSessionManager().setSeenTutorial("true");
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Gems are set before the launch so that the first balance the screen shows is this number,
     * and the wait compares the text with it.
     */
    private void open(int gems) throws Exception {
        host.server.setGems(Constants.GUEST_TOKEN, gems);
        main = host.launch(MainActivity.class, new Intent());
        host.until(() -> text(R.id.gems_status).equals(String.valueOf(gems)));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String latestDialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_dialog)).getText().toString();
    }

    /**
     * Opens the preference dialog from the gender card, taps the given row, then runs one round so
     * that any resulting request or dialog can settle.
     */
    private void choosePrefer(int row) throws Exception {
        main.findViewById(R.id.cv_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        host.until(() -> true);
    }

    @Test
    public void malePreferenceNeedsMoreThanTenGems() throws Exception {
        // With 11 gems, one more than the test name's limit, choosing male is accepted.
        open(11);
        choosePrefer(R.id.bg_male_item);
        assertEquals("male", text(R.id.txt_cv_gender));

        host.server.setGems(Constants.GUEST_TOKEN, 10);
        // The first started activity is this main screen; pausing and resuming it makes it load
        // the balance again, and the wait checks that it reads 10 before choosing again.
        host.started.get(0).pause().resume();
        host.until(() -> text(R.id.gems_status).equals("10"));
        choosePrefer(R.id.bg_male_item);
        // At 10 gems the choice is refused: the preference stays any, and the update dialog opens.
        assertEquals("any", text(R.id.txt_cv_gender));
        assertEquals(main.getString(R.string.title_update), latestDialogTitle());
    }

    @Test
    public void premiumRegionWithoutEnoughGemsFallsBackToBalanced() throws Exception {
        open(899);
        main.findViewById(R.id.cv_region).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView regions = (RecyclerView) dialog.findViewById(R.id.rv_regional);
        // Region rows appear only after a round, so the test waits for at least two before tapping
        // the second.
        host.until(() -> regions.getChildCount() > 1);
        regions.getChildAt(1).performClick();
        assertEquals("Balanced", text(R.id.txt_cv_region));
        assertEquals(main.getString(R.string.title_update), latestDialogTitle());
    }

    @Test
    public void startNeedsAGenderThenOpensTheWaitingRoom() throws Exception {
        open(20);
        main.findViewById(R.id.btn_start).performClick();
        // Without a gender chosen, start only shows the alert_choose toast and starts nothing.
        assertEquals(main.getString(R.string.alert_choose), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        main.findViewById(R.id.iv_male).performClick();
        main.findViewById(R.id.btn_start).performClick();
        // peek leaves the Intent queued, so Host would still launch it on a later round.
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("snapshoot", next.getStringExtra("choosen"));
    }

    @Test
    public void failedBalanceOffersRetryThatAsksTheServerAgain() throws Exception {
        open(20);
        // Feeds a failed answer straight into a response handler with request code 10 and
        // GemsResponse type, which must bring up an AlertDialog with a retry button.
        new GITVolleyResponseHandler<>(10, GemsResponse.class).onResponse(new JSONObject("{\"status\":false}"));
        // The server's balance changes before the retry, so seeing 33 shows the retry asked the
        // server again instead of reusing 20.
        host.server.setGems(Constants.GUEST_TOKEN, 33);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(() -> text(R.id.gems_status).equals("33"));
    }
}
