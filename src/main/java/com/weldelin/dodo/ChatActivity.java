/*
 * Runs one chat session in a ViewPager, reading the session id and profile values from the
 * launching intent and handing them to other code through getters. Leaving the chat removes the
 * session node under the "start" root of Firebase Realtime Database. That happens on swiping to
 * page 1, on any pause, or on a second back press within two seconds. Background photos go to
 * Firebase Storage under photos/bg, and their download URL is pushed into the session's bgimage
 * list before the local file is deleted. Bundles posted on EventBus reach onEvent only between
 * onStart and onStop; they cancel a running upload, delete the local image and close the screen.
 */
package com.weldelin.dodo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelin.dodo.Model.BgPhoto;
import com.weldelin.dodo.adapters.ChatAdapter;
import com.weldelin.template.activities.GITActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ChatActivity extends GITActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys read in initView; the launching code must put its values under these same
     * keys.
     */
    public static String SESSION_ID = "session_id";
    public static String GENDER = "gender";
    public static String PREFER = "prefer";
    public static String REGIONAL = "regional";
    public static String MESSAGE_ROOM = "message";
    public static String SEX = "sex";
    public static String NICK = "nick";
    public static String AGE = "age";
    public static String AREA = "area";
    public static String BIO = "bio";
    /**
     * Keys looked for in Bundles delivered to onEvent; each one present triggers its own way of
     * leaving the screen.
     */
    public static final String NEW_STRANGER_KEY = "new_stranger_key";
    public static final String BACK_TO_MAIN_KEY = "back_to_main_key";
    public static final String PAUSE_KEY = "pause_key";


    private ViewPager vpChat;
    /**
     * Database root under which every session lives; endChat, exit, onPause and the upload success
     * path all address superChild/session.
     */
    private String superChild = "start";
    private ChatAdapter adapter;

    private Boolean isPause = false;
    /**
     * Set to true by exit and read through getBackStatus; isEndChat is set by endChat and read
     * through getEndChatStatus.
     */
    private Boolean isBackToMain = false;
    private Boolean isEndChat = false;
    private String session;
    private String regional;
    private String prefer;

    private String messageRoom;
    private String gender;
    private String sex;
    private String area;
    private int age;
    private String nick;

    private static final String KEY_FILE_URI = "key_file_uri";


    /**
     * Local image currently being uploaded, kept so deleteImage can remove it; saved and restored
     * across recreation together with mDownloadUrl.
     */
    private Uri mFileUri = null;
    private Uri mDownloadUrl = null;


    private StorageReference mStorageReference;
    private UploadTask uploadTask;
    private DatabaseReference mDbReference;
    private FirebaseUser mUser;
    private FirebaseAuth mFireAuth;

    /**
     * Bundle key for mDownloadUrl, used alongside KEY_FILE_URI in onSaveInstanceState and
     * onCreate.
     */
    private String KEY_DOWNLOAD_URL="key_download_url";

    @Override
    protected void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        // Restore instance state
        if (savedStateInstance != null) {
            // Brings back the pending file and URL when the activity is recreated.
            mFileUri = savedStateInstance.getParcelable(KEY_FILE_URI);
            mDownloadUrl = savedStateInstance.getParcelable(KEY_DOWNLOAD_URL);
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chat;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {
        initView();
    }

    private void initView() {
        // getExtras() must be non-null, so the activity has to be started with extras; a missing
        // string key yields null and a missing AGE yields 0.
        session = getIntent().getExtras().getString(SESSION_ID);
        prefer = getIntent().getExtras().getString(PREFER);
        gender = getIntent().getExtras().getString(GENDER);
        regional = getIntent().getExtras().getString(REGIONAL);
        messageRoom = getIntent().getExtras().getString(MESSAGE_ROOM);
        sex = getIntent().getExtras().getString(SEX);
        nick = getIntent().getExtras().getString(NICK);
        age = getIntent().getExtras().getInt(AGE);
        Log.i(TAG, "initView: " + age);
        area = getIntent().getExtras().getString(AREA);

        // mUser may be null when nobody is signed in; the upload success path expects a signed-in
        // user because it reads mUser.getUid().
        mStorageReference = FirebaseStorage.getInstance().getReference();
        mDbReference = FirebaseDatabase.getInstance().getReference();
        mFireAuth = FirebaseAuth.getInstance();
        mUser = mFireAuth.getCurrentUser();


        vpChat = (ViewPager) findViewById(R.id.vp_chat);
        adapter = new ChatAdapter(getSupportFragmentManager());
        vpChat.setAdapter(adapter);
        // Registers this activity so that onPageSelected can end the chat when the user swipes.
        vpChat.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes any leftover local image before the activity goes away.
        deleteImage();
        super.onDestroy();
    }

    /**
     * Time of the previous back press; it is static, so it is shared by all instances and starts
     * at 0, which means the first press only shows the toast.
     */
    private static long time;
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed: ");
        // Example: a press at 10000 ms stores time=10000; a press at 11500 gives 12000 > 11500, so
        // the chat ends and the activity closes; a press at 12500 would fail the test and show the
        // toast again.
        if (time + 2000 > System.currentTimeMillis()) {
            deleteImage();
            exit();
            super.onBackPressed();
        } else {
            makeText(getResources().getString(R.string.double_press_exit));
        }
        // Updated after either branch, so every press restarts the two-second window.
        time = System.currentTimeMillis();
    }



    /**
     * Writing null removes the whole start/session node, which other code can observe as the chat
     * ending.
     */
    private void endChat(){
        Log.i(TAG, "endChat: ");
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child(superChild);
        mRef.getRef().child(session).setValue(null);

        Log.i(TAG, "cek endChat: ");
        isEndChat = true;

    }
    /**
     * Returns to LandingActivity with the extra "choosen" set, sliding left, and finishes this
     * activity.
     */
    private void goToLanding(){
        Log.i(TAG, "goToLanding: ");
        Intent intent = new Intent(ChatActivity.this, LandingActivity.class);
        intent.putExtra("choosen", "snapshoot");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Does the same database removal as endChat but sets isBackToMain instead of isEndChat.
     */
    private void exit() {
        Log.i(TAG, "exit: ");
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child(superChild);
        mRef.getRef().child(session).setValue(null);
        isBackToMain = true;
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart: ");
        super.onStart();
        // The check keeps a repeated onStart from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop: ");
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Treats the URI's path as a file path, so it only affects file-scheme URIs; the result of
     * delete is ignored and mFileUri is not cleared, so later calls try the same path again.
     */
    private void deleteImage() {
        Log.i(TAG, "deleteImage: " + mFileUri);
        if (mFileUri != null) {
            Log.i(TAG, "deleteImage: " + mFileUri.getPath());
            File fdelete = new File(mFileUri.getPath());
            fdelete.delete();
        }
    }

    /**
     * EventBus calls this for each posted Bundle. A single Bundle may hold several keys, and they
     * are handled in this order. In the stranger case the landing screen is started before the
     * upload is cancelled.
     */
    public void onEvent(Bundle bundle) {
        if (bundle.containsKey(NEW_STRANGER_KEY)) {
            makeText(getResources().getString(R.string.disconnec_stranger));
            goToLanding();
            if (uploadTask != null){
                uploadTask.cancel();
            }
            deleteImage();
            Log.i(TAG, "onEvent: new stranger key");
        }
        if (bundle.containsKey(BACK_TO_MAIN_KEY)) {
            if (uploadTask != null){
                uploadTask.cancel();
            }
            deleteImage();
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            Log.i(TAG, "onEvent: back to main");
        }
        if (bundle.containsKey(PAUSE_KEY)) {
            if (uploadTask != null){
                uploadTask.cancel();
            }
            deleteImage();
            finish();
            Log.i(TAG, "onEvent: pause");
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    /**
     * Swiping to page 1 ends the chat: it removes the session node and deletes the local image.
     * The fragment's disconnect listener then sees the node gone and returns to landing.
     */
    @Override
    public void onPageSelected(int position) {
        // Only position 1 does anything; selecting it again repeats the null write on the already
        // removed node.
        switch (position) {
            case 1: {
                Log.i(TAG, "onPageSelected: 1");
                endChat();
                deleteImage();
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * These getters return exactly what initView or the flag setters stored, so missing extras
     * come back as null or 0.
     */
    public boolean getPauseStatus() {
        return isPause;
    }

    public boolean getBackStatus() {
        return isBackToMain;
    }
    public boolean getEndChatStatus() {
        return isEndChat;
    }

    public String getGender() {
        return gender;
    }
    public String getSex() {
        return sex;
    }

    public String getMessageRoom() {
        return messageRoom;
    }

    public String getNick() {
        return nick;
    }

    public int getAge() {
        return age;
    }

    public String getArea() {
        return area;
    }

    public String getSession() {
        return session;
    }

    public String getPrefer() {
        return prefer;
    }
    public String getRegional() {
        return regional;
    }

    /**
     * Each row holds views for both the stranger's message and the user's own message, so one
     * layout can show either side.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView messageTextView;
        public TextView userName;
        public LinearLayout txtMessage;
        public CardView mStranger;

        public TextView messageTextViewMe;
        public TextView userNameMe;
        public LinearLayout txtMessageMe;
        public CardView mMe;

        public MessageViewHolder(View v) {
            super(v);
            messageTextView = (TextView) itemView.findViewById(R.id.messageTextView);
            userName = (TextView) itemView.findViewById(R.id.txt_name_user);
            txtMessage = (LinearLayout) itemView.findViewById(R.id.text_message);
            mStranger = (CardView) itemView.findViewById(R.id.stranger);

            messageTextViewMe = (TextView) itemView.findViewById(R.id.messageTextViewMe);
            userNameMe = (TextView) itemView.findViewById(R.id.txt_user_name_me);
            txtMessageMe = (LinearLayout) itemView.findViewById(R.id.text_message_me);
            mMe = (CardView) itemView.findViewById(R.id.me);
        }
    }
    /**
     * Row holding a user id and a background photo URL as text.
     */
    public static class BackgroundPhotoViewHolder extends RecyclerView.ViewHolder {

        public TextView mId;
        public TextView mBgPhoto;

        public BackgroundPhotoViewHolder(View v) {
            super(v);
            mId = (TextView) itemView.findViewById(R.id.idUser);
            mBgPhoto = (TextView) itemView.findViewById(R.id.bgPhoto);

        }
    }
    /**
     * Row holding a user id and a ping value as text.
     */
    public static class PingViewHolder extends RecyclerView.ViewHolder {

        public TextView mId;
        public TextView mPing;

        public PingViewHolder(View v) {
            super(v);
            mId = (TextView) itemView.findViewById(R.id.idPingUser);
            mPing = (TextView) itemView.findViewById(R.id.pingUser);

        }
    }

    /**
     * The object name is the URI's last path segment, so two files with the same name map to the
     * same storage path. uploadTask is kept so onEvent and onPause can cancel it.
     */
    public void uploadFromUri(final Uri fileUri) {
        mFileUri = fileUri;
        Log.i(TAG, "deleteImage uploadFromUri: " + mFileUri);
        // Get a reference to store file at photos/bg/<FILENAME>
        final StorageReference photoRef = mStorageReference.child("photos")
                .child("bg")
                .child(fileUri.getLastPathSegment());

        // Upload file to Firebase Storage
        uploadTask = photoRef.putFile(fileUri);

        // On failure only the URL is cleared; the local file stays until deleteImage runs.
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Upload failed
                mDownloadUrl = null;

            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // Upload succeeded
                mDownloadUrl = taskSnapshot.getMetadata().getDownloadUrl();

                // push() adds the BgPhoto under a generated key, so each successful upload adds a
                // new entry to start/session/bgimage instead of replacing the last.
                if (mDownloadUrl != null) {
                    Log.i(TAG, "cek key_download_url: "+String.valueOf(mDownloadUrl));
                    BgPhoto bgPhoto=new BgPhoto(mUser.getUid(),String.valueOf(mDownloadUrl));
                    mDbReference.child(superChild)
                            .child(session).child("bgimage")
                            .push().setValue(bgPhoto);
                }
                // The local file is deleted after success whether or not a URL came back. The
                // "take_picture" Bundle is posted to other subscribers; this activity's onEvent
                // checks none of that key.
                File fdelete = new File(fileUri.getPath());
                fdelete.delete();
                Bundle b = new Bundle();
                b.putBoolean("take_picture",true);
                EventBus.getDefault().post(b);
            }
        });
    }

    @Override
    protected void onPause() {
        // Any pause ends the chat: it deletes the image, removes the session node, cancels the
        // upload and finishes, so this activity never resumes after being paused.
        deleteImage();

        Log.i(TAG, "onPause: ");
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child(superChild);
        mRef.getRef().child(session).setValue(null);
        if (uploadTask != null){
            uploadTask.cancel();
        }
        finish();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Keeps the pending file URI and the download URL so onCreate can restore them on
        // recreation.
        out.putParcelable(KEY_FILE_URI, mFileUri);
        out.putParcelable(KEY_DOWNLOAD_URL, mDownloadUrl);
    }
}
