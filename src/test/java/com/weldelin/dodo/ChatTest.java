/*
 * Runs ChatActivity against the Firebase Realtime Database under Robolectric and checks sending,
 * which side a message shows on, and how the chat ends. setUp primes the session, signs in
 * anonymously and launches the chat with Host.roomIntent. It then attaches two listeners: one
 * records every message added under start/room42/chat, and the other records the keys of children
 * removed under start. Each test acts through the chat's views or writes to the database directly.
 * It then lets Host.until pump the looper and launch any activity the chat asks for, such as the
 * waiting room.
 */
package com.weldelin.dodo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.weldelin.dodo.Model.Message;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.app.SessionManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages and presence in a chat room, entered with the waiting room's Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Key used both in the chat's Intent and as the child of start that database() and the
     * listeners point at.
     */
    private static final String ROOM = "room42";
    private Host host;
    private ChatActivity chat;
    /**
     * Message snapshots under this room's chat node, in the order the listener from setUp receives
     * them.
     */
    private final List<DataSnapshot> added = new ArrayList<>();
    /**
     * Keys of children removed directly under start, so deleting a whole room shows up here as its
     * key.
     */
    private final List<String> removed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // as the main screen leaves it for the waiting room that a chat returns to
        SessionManager session = ((GITApplication) RuntimeEnvironment.getApplication()).getSessionManager();
        session.setGender("male");
        session.setPrefer("any");
        session.setRegional("Balanced");
        FirebaseAuth.getInstance().signInAnonymously();
        chat = host.launch(ChatActivity.class, Host.roomIntent(ROOM));
        database().child("chat").addChildEventListener(collector(added, null));
        FirebaseDatabase.getInstance().getReference().child("start").addChildEventListener(collector(null, removed));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static DatabaseReference database() {
        return FirebaseDatabase.getInstance().getReference().child("start").child(ROOM);
    }

    /**
     * One listener serves either list: passing null for a list makes that callback do nothing, so
     * each caller collects only the events it wants.
     */
    private static ChildEventListener collector(final List<DataSnapshot> added, final List<String> removed) {
        return new ChildEventListener() {
            public void onChildAdded(DataSnapshot snapshot, String previous) {
                if (added != null) added.add(snapshot);
            }
            public void onChildChanged(DataSnapshot snapshot, String previous) {
            }
            public void onChildRemoved(DataSnapshot snapshot) {
                if (removed != null) removed.add(snapshot.getKey());
            }
            public void onChildMoved(DataSnapshot snapshot, String previous) {
            }
            public void onCancelled(DatabaseError error) {
            }
        };
    }

    /**
     * Types the text and taps send as a user would; what actually reaches the database is seen
     * only through the added list after the looper runs.
     */
    private void send(String text) {
        EditText field = (EditText) chat.findViewById(R.id.et_message);
        // the user taps into the field; Robolectric's activity reports focus only as it is told
        shadowOf(chat).setCurrentFocus(field);
        field.setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Returns null until the list has laid out a row at that adapter position, which is why tests
     * wait on row(n) != null before reading its views.
     */
    private ChatActivity.MessageViewHolder row(int position) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.messageRecyclerView);
        return (ChatActivity.MessageViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void sentMessagesShowOnTheMeSideAndTheStrangersOnTheirs() throws Exception {
        send("hello stranger");
        host.until(() -> row(0) != null);
        // The first added child is the message just sent; it must carry the signed-in anonymous
        // user's uid as its id.
        Message mine = added.get(0).getValue(Message.class);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), mine.getId());
        assertEquals(View.VISIBLE, row(0).mMe.getVisibility());
        assertEquals("hello stranger", row(0).messageTextViewMe.getText().toString());

        // A message written under another id plays the other person; it must show only the
        // stranger's side, with the me side gone.
        database().child("chat").push().setValue(new Message("stranger-uid", "hi there", null, null));
        host.until(() -> row(1) != null);
        assertEquals(View.VISIBLE, row(1).mStranger.getVisibility());
        assertEquals(View.GONE, row(1).mMe.getVisibility());
        assertEquals("hi there", row(1).messageTextView.getText().toString());
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        send("   ");
        // until(() -> true) runs exactly one round: one idle step, startAsked and reap. A blank
        // send therefore gets one round in which a message could have arrived.
        host.until(() -> true);
        assertTrue(added.isEmpty());
    }

    @Test
    public void theOtherSideRemovingTheRoomLeadsBackToTheWaitingRoom() throws Exception {
        // Waiting for this message first makes sure the room node exists before the whole room is
        // deleted by setting it to null.
        database().child("chat").push().setValue(new Message("stranger-uid", "bye", null, null));
        host.until(() -> !added.isEmpty());
        database().setValue(null);
        host.until(() -> host.top() instanceof LandingActivity);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void swipingToTheSecondPageRemovesTheRoomAndLeavesOnce() throws Exception {
        send("hello");
        host.until(() -> !added.isEmpty());
        ((ViewPager) chat.findViewById(R.id.vp_chat)).setCurrentItem(1);
        host.until(() -> host.top() instanceof LandingActivity);
        assertTrue(removed.contains(ROOM));
        int[] seconds = {0};
        // past the chat's 14 s arrow timer, which must not fire once the chat is gone
        host.until(() -> ++seconds[0] > 15, Duration.ofSeconds(1));
        // count includes finished activities, so exactly one LandingActivity after the 16
        // one-second rounds shows the timer started no second one.
        assertEquals(1, host.count(LandingActivity.class));
    }

    @Test
    public void aQuietStrangerEndsTheChatOnceAfterThePingCheck() throws Exception {
        // With 500 ms steps the clock runs quickly while nobody writes to the room, so the chat
        // must give up on its own, delete the room and open the waiting room.
        host.until(() -> host.top() instanceof LandingActivity, Duration.ofMillis(500));
        assertTrue(removed.contains(ROOM));
        // One more round, then exactly one waiting room: the check must not lead there twice.
        host.until(() -> true);
        assertEquals(1, host.count(LandingActivity.class));
    }

    @Test
    public void anotherRoomClosingLeavesThisChatOpen() throws Exception {
        send("hello");
        // Writing under other-room creates a sibling room. Removing it later fires a removal under
        // start that this chat must ignore.
        FirebaseDatabase.getInstance().getReference().child("start").child("other-room").child("chat").push()
                .setValue(new Message("someone", "hi", null, null));
        host.until(() -> !added.isEmpty());
        FirebaseDatabase.getInstance().getReference().child("start").child("other-room").setValue(null);
        host.until(() -> removed.contains("other-room"));
        host.until(() -> true);
        // Waiting for other-room's removal first ensures the chat has had that event before it is
        // checked to still be on top.
        assertSame(chat, host.top());
        assertFalse(removed.contains(ROOM));
    }
}
