package com.weldelin.dodo.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.weldelin.dodo.ChatActivity;
import com.weldelin.dodo.Model.BgPhoto;
import com.weldelin.dodo.Model.Message;
import com.weldelin.dodo.Model.PingDetector;
import com.weldelin.dodo.R;
import com.weldelin.dodo.helpers.HelperClass;
import com.weldelin.template.fragments.GITFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the surface callback for the camera preview and as the click listener for the
 * send button and the tutorial overlay.
 */
public class ChatFragment extends GITFragment implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * A Bundle posted on EventBus with this key starts one photo countdown in takePictureEvery.
     */
    public static final String TAKE_PICTURE = "take_picture";
    /**
     * Remote config parameter keys; remoteConfigSetting gives each one a string resource default,
     * getValueRemoteConfig reads them back as strings, and numbers are parsed only where they are
     * used.
     */
    private static final String TIME_INTERVAL = "interval_timer";
    private static final String TAKE_PHOTO_KEY = "time_take_photo";
    private static final String SEND_PING_KEY = "send_ping";
    private static final String CHECK_PING_KEY = "check_ping";
    private static final String PROGRESS_VALUE = "progress_value";
    private static final String COMPARE_CHECK_PING_KEY = "compare_check_ping";
    private static final String SIZE_COMPRESS_IMAGE_KEY = "size_compress_image";
    private static final String BLUR_A_VALUE = "blur_a_value";
    private static final String BLUR_B_VALUE = "blur_b_value";
    private static final String BLUR_C_VALUE = "blur_c_value";


    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * registerDeviceWrapper.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 25;
    private ChatActivity activity;
    Bundle bundle;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    /**
     * Built in processGetPicture and passed to Camera.takePicture, so every capture goes through
     * the same shrink, store and upload path.
     */
    Camera.PictureCallback jpegCallback;
    Animation zoomin, zoomout;
    private EditText etMessage;
    /**
     * Key of this chat's node under superChild, copied from the activity in afterViews; every
     * database path here ends in superChild/session.
     */
    private String session = "";
    private Button btnSend;
    private DatabaseReference mDbReference;
    private FirebaseAuth mFireAuth;
    private FirebaseUser mUser;
    private RecyclerView rvMessage, rvBackground, rvPing;
    private FirebaseRecyclerAdapter<Message, ChatActivity.MessageViewHolder> adapterMessage;
    private FirebaseRecyclerAdapter<BgPhoto, ChatActivity.BackgroundPhotoViewHolder> adapterBackground;
    private FirebaseRecyclerAdapter<PingDetector, ChatActivity.PingViewHolder> adapterPing;
    private LinearLayoutManager llMessageView;
    private LinearLayoutManager llBackgroundView;
    private LinearLayoutManager llPingView;
    /**
     * Kept in fields together with dbRef so onDestroyView can detach exactly the listener that
     * cekDisconnect attached.
     */
    private ChildEventListener listener;
    private DatabaseReference dbRef;
    /**
     * Set to "start" in initView before cekDisconnect and loadChat build their references, so
     * every path is rooted at that node.
     */
    private String superChild = "";
    private LinearLayout llCountdownPb;
    private CircleProgressView spinLoadingTakePicture;
    private FirebaseRemoteConfig fireConfig;
    /**
     * Millisecond and pixel values held as strings; timers parse them each time they start, so
     * values fetched later apply to timers started after the fetch.
     */
    private String timeInterval, timeTakePhoto, pbValue, sizeCompressImage;
    /**
     * Only the most recently started timer of each chain is held, which is the one onDestroyView
     * and newStranger can cancel.
     */
    private CountDownTimer waitTimer, sendPingTimer, checkPingTimer, arrowTimer;
    public Camera camera;
    private String checkPing;
    private RelativeLayout splashPicture;
    private CountDownTimer splashTimer, cheeseTimer;
    private ProgressBar pbTakePicture;
    /**
     * Grows by 2 each time a blurred stranger photo row is bound and is shown on pbTakePicture,
     * whose maximum comes from the progress_value parameter.
     */
    private int valueProgressBar = 0;
    private String sendPing;
    /**
     * Ping value the next check compares with; set to this side's first ping in sendPingFirst,
     * then to the stranger's value at each check, and null before the first ping.
     */
    private String lastPingTime;
    /**
     * Ping value of the stranger's most recently bound ping row; null until such a row is bound.
     */
    private String itemPingValue;
    private AlertDialog permissionDialog;
    /**
     * reqPermission limits the permission prompt to one attempt per fragment instance; the storage
     * flags record grants reported by onRequestPermissionsResult.
     */
    private boolean reqPermission, reqPermTrue, reqPermReadStorage, reqPermWriteStorage;
    private String gender, prefer, regional, sex, area, nick, messageRoom;
    private int age;
    private ImageView ivCountDownCheese, bgChat, ivLoc, ivSex;
    /**
     * Coefficients of the blur curve in the background adapter, parsed from remote config as
     * doubles.
     */
    private double blurA;
    private double blurB;
    private double blurC;
    private Double blurValue;
    private String compareCheckPing;
    private ScrollView scroll;
    private int intBlurValue;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_chat;
    }


    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {

        // Assumes the host activity is ChatActivity; profile and session values are read once here
        // and must be set before initView, because setBio uses sex and area.
        activity = (ChatActivity) getActivity();
        // Lets the window shrink above the soft keyboard so the message field and list stay
        // visible while typing.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        gender = activity.getGender();
        prefer = activity.getPrefer();
        regional = activity.getRegional();
        session = activity.getSession();
        messageRoom = activity.getMessageRoom();
        sex = activity.getSex();
        age = activity.getAge();
        area = activity.getArea();
        nick = activity.getNick();


        Log.i(TAG, "onCreateView: " + gender + prefer + session + regional + " " + messageRoom + " " + sex + " " + age + " " + area + " " + nick);


        // remoteConfig has to run before the next line and before loadChat and lifeConnectChat,
        // because they parse timeTakePhoto, timeInterval, sendPing and checkPing, which stay null
        // until it fills them.
        initView();
        remoteConfig();
        // The circle counts whole seconds, e.g. a time_take_photo of 10000 ms gives a maximum of
        // 10, matching the seconds set in takePictureEvery.
        spinLoadingTakePicture.setMaxValue(Long.parseLong(timeTakePhoto) / 1000);

        loadChat();

        lifeConnectChat();

    }


    private void initView() {

        // The swipe tutorial shows only until the user taps it once; onClick stores that in the
        // session manager.
        if (app.getSessionManager().isSeenTutorialChat())
            query.id(R.id.tutorial_swipe).gone();

        ivSex = (ImageView) getView().findViewById(R.id.iv_icon_sex);
        ivLoc = (ImageView) getView().findViewById(R.id.iv_icon_loc);
        setImageArrow();
        setBio();
        // Must be set before cekDisconnect and loadChat, which build references from it.
        superChild = "start";
        zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);

        spinLoadingTakePicture = (CircleProgressView) getView().findViewById(R.id.spin_picture);
        bundle = new Bundle();
        ivCountDownCheese = (ImageView) getView().findViewById(R.id.iv_countdown_cheese);
        llCountdownPb = (LinearLayout) getView().findViewById(R.id.ll_pb_countdown);
        splashPicture = (RelativeLayout) getView().findViewById(R.id.splash_take_picture);
        pbTakePicture = (ProgressBar) getView().findViewById(R.id.pb_takepicture);
        pbTakePicture.setProgress(0);
        surfaceView = (SurfaceView) getView().findViewById(R.id.surface_view);
        // The holder gets its callback in processGetPicture at the end of this method; the camera
        // opens only when the surface is created.
        surfaceHolder = surfaceView.getHolder();
        bgChat = (ImageView) getView().findViewById(R.id.bgChat);

        mDbReference = FirebaseDatabase.getInstance().getReference();

        rvMessage = (RecyclerView) getView().findViewById(R.id.messageRecyclerView);
        rvBackground = (RecyclerView) getView().findViewById(R.id.bg_photo_recyclerview);
        rvPing = (RecyclerView) getView().findViewById(R.id.ping_recyclerView);
        etMessage = (EditText) getView().findViewById(R.id.et_message);
        btnSend = (Button) getView().findViewById(R.id.btn_send);

        llMessageView = new LinearLayoutManager(getContext());
        llBackgroundView = new LinearLayoutManager(getContext());
        llPingView = new LinearLayoutManager(getContext());

        scroll = (ScrollView) getView().findViewById(R.id.scrollView);
        scroll.setEnabled(false);

        query.id(R.id.tutorial_swipe).clicked(this);

        mFireAuth = FirebaseAuth.getInstance();
        // Assumes a signed-in Firebase user; the uid identifies this side in messages, pings and
        // photo rows.
        mUser = mFireAuth.getCurrentUser();

        btnSend.setOnClickListener(this);

        Log.i(TAG, "id firebase User " + mUser.getUid());
        // Registers the surface callback and builds jpegCallback, so both exist before the first
        // capture that loadChat schedules.
        processGetPicture();

    }

    private void remoteConfig() {
        remoteConfigSetting();
        getValueRemoteConfig();
    }

    /**
     * Order here: the removal listener first, then the one-off first ping, then the checking loop,
     * each timer running independently of the others.
     */
    private void lifeConnectChat() {

        cekDisconnect();
        sendPingFirst();
        checkPing();
    }

    @Override
    public void setDataMessage(Bundle data) {

    }

    /**
     * The listener watches the direct children of superChild; only the removal of this session's
     * node calls newStranger. It stays attached until onDestroyView removes it.
     */
    private void cekDisconnect() {

        dbRef = FirebaseDatabase.getInstance().getReference().child(superChild);
        listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

                // Only the removal of this session's own node counts; removals of sibling nodes
                // under superChild are ignored.
                if (session.equals(dataSnapshot.getKey()))
                    newStranger();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        dbRef.addChildEventListener(listener);
    }

    /**
     * Chooses the event from the activity's flags, checked in order: end chat, back, pause, then a
     * default that also asks for a new stranger. The same bundle field is posted each time, so
     * keys put by earlier calls stay in it.
     */
    private void newStranger() {

        //ketika child nya hilang dari firebase
        // mengirimkan bundle key dari stranger

        if (sendPingTimer != null)
            sendPingTimer.cancel();

        if (activity.getEndChatStatus()) {
            Log.i(TAG, "newStranger: new stranger");
            bundle.putBoolean("new_stranger_key", true);
            EventBus.getDefault().post(bundle);
        } else if (activity.getBackStatus()) {
            Log.i(TAG, "newStranger: back status");
            // Only the back path releases the camera here; the other paths leave it to
            // onDestroyView.
            stopCamera();
            bundle.putBoolean("back_to_main_key", true);
            EventBus.getDefault().post(bundle);
        } else if (activity.getPauseStatus()) {
            Log.i(TAG, "newStranger: pause status");
            bundle.putBoolean("pause_key", true);
            EventBus.getDefault().post(bundle);
        } else {
            Log.i(TAG, "newStranger: ");
            bundle.putBoolean("new_stranger_key", true);
            EventBus.getDefault().post(bundle);
        }
    }

    /**
     * Loads the animated arrow at a size matched to the screen density compared as a string;
     * widths are 372 times the density (0.75 gives 279, 2.0 gives 744) and heights follow roughly
     * the same ratio, and any other density, such as 2.625, loads nothing.
     */
    private void setImageArrow() {

        final String resolution = "" + getResources().getDisplayMetrics().density;
        if (resolution.equals("0.75"))
            Glide.with(getActivity()).load(R.drawable.icon_progres_bar_alt).asGif().override(279, 28).into(query.id(R.id.arrow).getImageView());

        if (resolution.equals("1.0"))
            Glide.with(getActivity()).load(R.drawable.icon_progres_bar_alt).asGif().override(372, 37).into(query.id(R.id.arrow).getImageView());

        if (resolution.equals("1.5"))
            Glide.with(getActivity()).load(R.drawable.icon_progres_bar_alt).asGif().override(558, 56).into(query.id(R.id.arrow).getImageView());

        if (resolution.equals("2.0"))
            Glide.with(getActivity()).load(R.drawable.icon_progres_bar_alt).asGif().override(744, 75).into(query.id(R.id.arrow).getImageView());

        if (resolution.equals("3.0"))
            Glide.with(getActivity()).load(R.drawable.icon_progres_bar_alt).asGif().override(1116, 113).into(query.id(R.id.arrow).getImageView());

        if (resolution.equals("4.0"))
            Glide.with(getActivity()).load(R.drawable.icon_progres_bar_alt).asGif().override(1488, 151).into(query.id(R.id.arrow).getImageView());

        // Hides the arrow after 14 seconds; the one-second tick does nothing.
        arrowTimer = new CountDownTimer(14_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                query.id(R.id.arrow).getImageView().setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Any sex value other than male or female leaves the layout's default icon, and a null or
     * empty area hides the location icon without setting txt_loc.
     */
    private void setBio() {

        if (sex.equals("male")) {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.male_chatroom));
        } else if (sex.equals("female")) {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.female_chatroom));
        }
        query.id(R.id.txt_message_room).text(messageRoom);
        query.id(R.id.txt_nick).text(nick);
        query.id(R.id.txt_age).text("(" + age + ")");
        if (area == null || area.equals("")) {
            ivLoc.setVisibility(View.GONE);
        } else {
            query.id(R.id.txt_loc).text(area);
            ivLoc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fades the view out, then fades it back in and sets the new bitmap only when the fade-in
     * ends, so the new image appears after both animations have run.
     */
    public static void ImageViewAnimationChange(Context c, final ImageView imageView, final Bitmap new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.fade_out);
        final Animation anim_in = AnimationUtils.loadAnimation(c, R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imageView.setImageBitmap(new_image);
                    }
                });
                imageView.startAnimation(anim_in);
            }
        });
        imageView.startAnimation(anim_out);
    }


    /*
     * Resizing image size
     */
    private Bitmap decodeToLowResImage(byte[] imageBytes, int width, int height) {

        Bitmap b = null;
        try {

            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes), null, o);

            final int REQUIRED_SIZE_WIDTH = (int) (width * 0.7);
            final int REQUIRED_SIZE_HEIGHT = (int) (height * 0.7);

            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 >= REQUIRED_SIZE_WIDTH && height_tmp / 2 >= REQUIRED_SIZE_HEIGHT) {
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                } else {
                    break;
                }
            }

            //decode with current scale values
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            b = BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes), null, o2);
            return b;
        } catch (OutOfMemoryError e) {

        }
        return b;
    }

    /**
     * Waits one second after the cheese image starts fading in, then swaps back to the countdown
     * bar and takes the picture.
     */
    private void showImageCheese() {

        cheeseTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                llCountdownPb.setVisibility(View.VISIBLE);
                ivCountDownCheese.setVisibility(View.GONE);
                ivCountDownCheese.setAlpha(1.0f);
                ivCountDownCheese.animate().setDuration(200).alpha(0.0f);
                cheeseTimer.cancel();
                try {
                    captureImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * With an open camera it shows a white splash for 200 ms while the JPEG is delivered to
     * jpegCallback; with no camera it only retries opening it through surfaceCreated, so that
     * round yields no photo.
     */
    public void captureImage() throws IOException {

        if (camera != null) {
            splashPicture.setVisibility(View.VISIBLE);
            camera.takePicture(null, null, jpegCallback);
            splashTimer = new CountDownTimer(200, 200) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    splashPicture.setVisibility(View.GONE);
                    splashTimer.cancel();
                }
            }.start();

        } else {
            Log.i(TAG, "captureImage camera null: ");
            surfaceCreated(surfaceHolder);
        }
    }


    /**
     * EventBus delivers posted Bundles to this method by its onEvent name; bundles without
     * TAKE_PICTURE are ignored.
     */
    public void onEvent(Bundle bundle) {

        if (bundle.containsKey(TAKE_PICTURE)) {

            takePictureEvery();

        }
    }

    /**
     * Counts down time_take_photo ms, ticking every interval_timer ms, and sets the circle to the
     * whole seconds left minus one, e.g. 10000 ms left gives 9 and 3400 ms gives 2. At the end it
     * fades in the cheese image, and showImageCheese captures one second later.
     */
    public void takePictureEvery() {

        Log.i(TAG, "cek takePictureEvery: ");
        waitTimer = new CountDownTimer(Long.parseLong(timeTakePhoto), Long.parseLong(timeInterval)) {
            @Override
            public void onTick(long millisUntilFinished) {

                int progress = (int) (millisUntilFinished / 1000);
                spinLoadingTakePicture.setValueAnimated(progress - 1);
            }

            @Override
            public void onFinish() {

                llCountdownPb.setVisibility(View.GONE);
                ivCountDownCheese.setVisibility(View.VISIBLE);
                ivCountDownCheese.setAlpha(0.0f);
                ivCountDownCheese.animate().setDuration(500).alpha(1.0f);
                showImageCheese();
                Log.i(TAG, "onFinish captureLoadingVisible: ");
            }
        }.start();
    }

    /**
     * Opens camera id 1 once and reuses it; on an open failure a toast is shown and camera stays
     * null, so a later captureImage tries again through surfaceCreated.
     */
    public void startCamera() {

        Log.i(TAG, "startCamera: ");
        try {
            if (camera == null)
                camera = Camera.open(1);
        } catch (RuntimeException e) {
            Log.i(TAG, "startCamera: " + e);
            if (camera == null)
                Toast.makeText(getActivity(), "Oops, its look like there is a problem with your camera", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rotates the preview 90 degrees for the portrait layout; this does not affect the JPEG
        // bytes, which onPictureTaken rotates itself.
        camera.setDisplayOrientation(90);

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            System.err.println(e);
            return;
        }
    }

    /**
     * Restarts the preview after a surface change and after each picture, because the camera stops
     * its preview once it has taken a picture. With camera null both calls throw inside the try
     * blocks, so the method then does nothing.
     */
    public void refreshCamera() {

        Log.i(TAG, "refreshCamera: ");
        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
        // start preview again
        try {

            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

        } catch (Exception e) {

        }
    }

    /**
     * Setting camera to null lets startCamera open it again later and makes repeated calls
     * harmless.
     */
    public void stopCamera() {

        Log.i(TAG, "stopCamera: ");
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        Log.i(TAG, "surfaceCreated: ");

        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        Log.i(TAG, "surfaceChanged: ");
        // The preview has to be restarted after any change to the surface's format or size.
        refreshCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        Log.i(TAG, "surfaceDestroyed: ");
        stopCamera();
    }

    private void processGetPicture() {

        Log.i(TAG, "processGetPicture uploadFromUri: ");
        // From now on the surface's creation, change and destruction open, restart and release the
        // camera; the buffer type setting only matters on older platform versions.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                // sizeCompressImage is used as both target width and height, so the photo is
                // decoded at the first power-of-two reduction that keeps both sides at least 70%
                // of that value.
                Bitmap bmp = decodeToLowResImage(data, Integer.parseInt(sizeCompressImage), Integer.parseInt(sizeCompressImage));


                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int newWidth = 200;
                int newHeight = 200;

                // calculate the scale
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                // createa matrix for the manipulation
                Matrix matrix = new Matrix();
                // resize the bit map
                matrix.postScale(scaleWidth, scaleHeight);
                // The 270 degree turn is applied after scaling; a square bitmap keeps its 200x200
                // size.
                matrix.postRotate(270);

                // recreate the new Bitmap
                Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

                // The bitmap is written to the device media store and the returned content URI is
                // what gets uploaded.
                Uri mFileUri = getImageUri(getContext(), resizedBitmap);
                if (mFileUri == null) {
                    // Nothing was stored, so nothing is sent; the preview goes on for the next round.
                    refreshCamera();
                    return;
                }
                ExifInterface ei = null;
                try {
                    // The EXIF orientation is read only for the log; a read failure leaves ei null
                    // and orientation null.
                    ei = new ExifInterface(mFileUri.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String orientation = ei != null ? ei.getAttribute(ExifInterface.TAG_ORIENTATION) : null;


                Log.i(TAG, "onPictureTaken: " + orientation);
                Log.i(TAG, "onPictureTaken: uploadFromUri" + mFileUri);
                ((ChatActivity) getActivity()).uploadFromUri(mFileUri);
                refreshCamera();
            }
        };
    }

    /**
     * Saves the bitmap into the media store with the title "Title" and returns its content URI, or
     * null when nothing was stored.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG bytes written here are not used again; insertImage encodes the bitmap on its
        // own.
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        // The insert returns null when the media store refuses it, e.g. without storage permission.
        return path == null ? null : Uri.parse(path);

    }

    /**
     * Developer mode lets fetches bypass the usual throttling, and the string resource defaults
     * make every key readable before any fetch completes.
     */
    private void remoteConfigSetting() {

        fireConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings remoteSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        fireConfig.setConfigSettings(remoteSettings);

        HashMap<String, Object> defaults = new HashMap<String, Object>();
        defaults.put(TAKE_PHOTO_KEY, getString(R.string.time_take_photo));
        defaults.put(TIME_INTERVAL, getString(R.string.interval_timer));
        defaults.put(SEND_PING_KEY, getString(R.string.send_ping));
        defaults.put(CHECK_PING_KEY, getString(R.string.check_ping));
        defaults.put(PROGRESS_VALUE, getString(R.string.progressbar_pic_max));
        defaults.put(COMPARE_CHECK_PING_KEY, getString(R.string.compare_check_ping));
        defaults.put(SIZE_COMPRESS_IMAGE_KEY, getString(R.string.size_compress_image));
        defaults.put(BLUR_A_VALUE, getString(R.string.blur_a_value));
        defaults.put(BLUR_B_VALUE, getString(R.string.blur_b_value));
        defaults.put(BLUR_C_VALUE, getString(R.string.blur_c_value));


        fireConfig.setDefaults(defaults);
    }

    /**
     * Reads the current values at once (defaults or values from an earlier activation), then
     * fetches asynchronously and re-reads them on success. Whatever has already used the earlier
     * values keeps them: the circle maximum, the progress bar maximum and any running timer;
     * progress_value is not read again after the fetch.
     */
    private void getValueRemoteConfig() {

        Log.i(TAG, "getValueRequestToServer: ");
        pbValue = fireConfig.getString(PROGRESS_VALUE);
        pbTakePicture.setMax(Integer.parseInt(pbValue));

        timeTakePhoto = fireConfig.getString(TAKE_PHOTO_KEY);
        timeInterval = fireConfig.getString(TIME_INTERVAL);
        sendPing = fireConfig.getString(SEND_PING_KEY);
        checkPing = fireConfig.getString(CHECK_PING_KEY);
        compareCheckPing = fireConfig.getString(COMPARE_CHECK_PING_KEY);
        sizeCompressImage = fireConfig.getString(SIZE_COMPRESS_IMAGE_KEY);
        blurA = Double.parseDouble(fireConfig.getString(BLUR_A_VALUE));
        blurB = Double.parseDouble(fireConfig.getString(BLUR_B_VALUE));
        blurC = Double.parseDouble(fireConfig.getString(BLUR_C_VALUE));

        // A zero expiration asks the service for fresh values on each fetch instead of reusing
        // cached ones.
        long cacheExpiration = 0;
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (fireConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        fireConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "onComplete: fetch success");
                            // Fetched values become visible to getString only after activation.
                            fireConfig.activateFetched();
                            timeTakePhoto = fireConfig.getString(TAKE_PHOTO_KEY);
                            timeInterval = fireConfig.getString(TIME_INTERVAL);
                            sendPing = fireConfig.getString(SEND_PING_KEY);
                            checkPing = fireConfig.getString(CHECK_PING_KEY);
                            compareCheckPing = fireConfig.getString(COMPARE_CHECK_PING_KEY);
                            sizeCompressImage = fireConfig.getString(SIZE_COMPRESS_IMAGE_KEY);
                            blurA = Double.parseDouble(fireConfig.getString(BLUR_A_VALUE));
                            blurB = Double.parseDouble(fireConfig.getString(BLUR_B_VALUE));
                            blurC = Double.parseDouble(fireConfig.getString(BLUR_C_VALUE));

                        } else {
                            Log.i(TAG, "onComplete: fetch failed");
                        }
                    }
                });

        // Runs before the fetch finishes, so it shows the values read before the fetch.
        Log.i(TAG, "getValueRequestToServer: timetakephoto " + timeTakePhoto + " timeInterval " + timeInterval + " check ping " + checkPing + " send ping " + sendPing);
    }


    /**
     * Detaches the disconnect listener and the lists' listeners and cancels the timers, so none of
     * them writes to the database, binds rows or posts events after the view is gone. The camera
     * is released before super runs.
     */
    @Override
    public void onDestroyView() {

        dbRef.removeEventListener(listener);
        if (sendPingTimer != null) {
            Log.i(TAG, "onDestroyView: sendping timer");
            sendPingTimer.cancel();
            sendPingTimer = null;
        }
        if (checkPingTimer != null) {
            Log.i(TAG, "onDestroyView: check ping timer");
            checkPingTimer.cancel();
            checkPingTimer = null;
        }
        if (waitTimer != null) {
            Log.i(TAG, "onDestroyView: waiTimer");
            waitTimer.cancel();
            waitTimer = null;
        }
        if (arrowTimer != null) {
            arrowTimer.cancel();
            arrowTimer = null;
        }
        if (cheeseTimer != null) {
            cheeseTimer.cancel();
            cheeseTimer = null;
        }
        // Stops each adapter from listening to its database query.
        adapterMessage.cleanup();
        adapterBackground.cleanup();
        adapterPing.cleanup();
        // Releases the camera the same way the surface callback does, even if the surface has not
        // been destroyed yet.
        surfaceDestroyed(surfaceHolder);
        super.onDestroyView();
    }

    /**
     * Waits send_ping ms, then pushes this side's first ping and starts the repeating sendPing
     * chain. Storing the value in lastPingTime means a check after this point compares instead of
     * ending the session for lack of a ping.
     */
    private void sendPingFirst() {

        //mengirimkan ping sekali pertama ketika connect
        Log.i(TAG, "sendPing: ");
        sendPingTimer = new CountDownTimer(Long.parseLong(sendPing), Long.parseLong(timeInterval)) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // Each ping carries a fresh value from HelperClass.nextSessionId, so consecutive
                // pings from the same side differ and the other side can tell they keep arriving.
                String pingValue = HelperClass.nextSessionId();
                PingDetector pingDetector = new PingDetector(mUser.getUid(), pingValue);
                lastPingTime = pingValue;
                Log.i(TAG, "lastpingtime: " + lastPingTime);
                // push() creates a child with a generated key under pingDetector, so every ping
                // adds a row that the ping adapter lists.
                mDbReference.getRef().child(superChild).child(session).child("pingDetector").push().setValue(pingDetector);
                sendPing();
            }
        }.start();
    }

    /**
     * Every send_ping ms pushes a new ping and starts the next timer; the chain ends only when the
     * current sendPingTimer is cancelled in newStranger or onDestroyView.
     */
    private void sendPing() {

        Log.i(TAG, "sendPing: ");
        sendPingTimer = new CountDownTimer(Long.parseLong(sendPing), Long.parseLong(timeInterval)) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                String pingValue = HelperClass.nextSessionId();
                PingDetector pingDetector = new PingDetector(mUser.getUid(), pingValue);

                mDbReference.getRef().child(superChild).child(session).child("pingDetector").push().setValue(pingDetector);
                sendPing();
            }
        }.start();
    }

    /**
     * Every check_ping ms compares lastPingTime with the stranger's latest ping. Example: first
     * check, own first ping A against stranger S1: they differ, so lastPingTime becomes S1; the
     * stranger then pushes S2, which differs again. If the stranger stops, itemPingValue stays S2,
     * equals lastPingTime, and the session is deleted. If the stranger never pinged, itemPingValue
     * is null, lastPingTime becomes null, and the next check deletes the session.
     */
    private void checkPing() {

        Log.i(TAG, "checkPing: ");
        checkPingTimer = new CountDownTimer(Long.parseLong(checkPing), Long.parseLong(timeInterval)) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                Log.i(TAG, "onFinish: lastping" + lastPingTime);

                // A check ends the session when the stranger's latest ping value is unchanged
                // since the previous check, or when this user has not yet sent a first ping.
                // Removing the session node fires onChildRemoved in cekDisconnect, whose newStranger
                // posts new_stranger_key.
                if (lastPingTime != null) {
                    if (lastPingTime.equals(itemPingValue)) {
                        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child(superChild);
                        mRef.getRef().child(session).setValue(null);
                    } else {
                        lastPingTime = itemPingValue;
                    }
                } else {
                    DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child(superChild);
                    mRef.getRef().child(session).setValue(null);
                }
                // Reschedules itself unconditionally, even after ending the session; only
                // onDestroyView stops the chain.
                checkPing();
            }
        }.start();
    }

    private void loadChat() {

        // Fills the list from the bottom, so a short chat sits just above the input field.
        llMessageView.setStackFromEnd(true);

        // Lists superChild/session/chat; each row shows either this user's bubble or the
        // stranger's, chosen by comparing the message id with the current uid.
        adapterMessage = new FirebaseRecyclerAdapter<Message, ChatActivity.MessageViewHolder>(
                Message.class,
                R.layout.item_message,
                ChatActivity.MessageViewHolder.class,
                mDbReference.child(superChild).child(session).child("chat")) {
            @Override
            protected void populateViewHolder(ChatActivity.MessageViewHolder viewHolder, Message model, int position) {

                query.id(R.id.txt_message_room).visibility(-2);

                if (!mUser.getUid().equals(model.getId())) {

                    viewHolder.mMe.setVisibility(View.GONE);
                    viewHolder.mStranger.setVisibility(View.VISIBLE);
                    viewHolder.messageTextView.setText(model.getText());
                    Log.i(TAG, "lastPingTime: " + lastPingTime);
                } else if (mUser.getUid().equals(model.getId())) {

                    viewHolder.mMe.setVisibility(View.VISIBLE);
                    viewHolder.mStranger.setVisibility(View.GONE);
                    viewHolder.messageTextViewMe.setText(model.getText());
                }

                Log.i(TAG, "populateViewHolder: " + model.getImgMessage());
            }
        };

        // Scrolls to a newly added message when no item was fully visible, or when the new item is
        // at the end and the user was viewing the item just before it. Example: 10 messages with
        // item 9 fully visible, one added at 10 makes the count 11, 10 >= 10 and 9 == 9, so it
        // scrolls; if the user is reading item 5, it does not.
        adapterMessage.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                super.onItemRangeInserted(positionStart, itemCount);
                int messageCount = adapterMessage.getItemCount();
                int lastVisiblePosition = llMessageView.findLastCompletelyVisibleItemPosition();

                if (lastVisiblePosition == -1 || (positionStart >= (messageCount - 1) && lastVisiblePosition == (positionStart - 1))) {

                    rvMessage.scrollToPosition(positionStart);

                }
            }
        });

        rvMessage.setLayoutManager(llMessageView);
        rvMessage.setAdapter(adapterMessage);

        // Lists superChild/session/bgimage; rows from the other user download the photo link and
        // draw it behind the chat, and this user's own rows are only shown as text.
        adapterBackground = new FirebaseRecyclerAdapter<BgPhoto, ChatActivity.BackgroundPhotoViewHolder>(
                BgPhoto.class,
                R.layout.item_background_photo,
                ChatActivity.BackgroundPhotoViewHolder.class,
                mDbReference.child(superChild).child(session).child("bgimage")) {
            @Override
            protected void populateViewHolder(ChatActivity.BackgroundPhotoViewHolder viewHolder, BgPhoto model, int position) {

                viewHolder.mId.setText(model.getId());
                viewHolder.mBgPhoto.setText(model.getBackgroundPhoto());
                Log.i(TAG, "populateViewHolder: bgPhoto " + model.getId() + " " + model.getBackgroundPhoto());

                // blur shrinks as more photos arrive, driven by the remote config values
                blurValue = (1.0 - (blurA + ((1.0 - Math.exp(-position / blurB)) * blurC))) * 100.0;
                // Truncates toward zero, so 0.7 becomes 0 and selects the unblurred path below.
                intBlurValue = blurValue.intValue();

                if (!mUser.getUid().equals(model.getId())) {

                    // A radius of 1 or more draws a blurred photo and adds 2 to the progress bar;
                    // this happens each time the row is bound, so binding the same row again
                    // counts again.
                    if (intBlurValue >= 1) {
                        new DownLoadImageTask(bgChat, intBlurValue, true).execute(model.getBackgroundPhoto());
                        valueProgressBar = valueProgressBar + 2;
                        Log.i(TAG, "value progressbar: " + valueProgressBar);

                        pbTakePicture.setProgress(valueProgressBar);
                    } else {
                        new DownLoadImageTask(bgChat, intBlurValue, false).execute(model.getBackgroundPhoto());
                    }
                    Log.i(TAG, "populateViewHolder blurValue: " + intBlurValue);
                }
            }
        };

        // Same scroll rule as the message list, applied to the background photo rows.
        adapterBackground.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                super.onItemRangeInserted(positionStart, itemCount);
                int bgPhotoCount = adapterBackground.getItemCount();
                int lastVisiblePosition = llBackgroundView.findLastCompletelyVisibleItemPosition();

                if (lastVisiblePosition == -1 || (positionStart >= (bgPhotoCount - 1) && lastVisiblePosition == (positionStart - 1))) {

                    rvBackground.scrollToPosition(positionStart);
                }
            }
        });
        rvBackground.setLayoutManager(llBackgroundView);
        rvBackground.setAdapter(adapterBackground);


        // Lists superChild/session/pingDetector; binding a row from the other user stores its
        // value in itemPingValue, which checkPing reads.
        adapterPing = new FirebaseRecyclerAdapter<PingDetector, ChatActivity.PingViewHolder>(
                PingDetector.class,
                R.layout.item_ping,
                ChatActivity.PingViewHolder.class,
                mDbReference.child(superChild).child(session).child("pingDetector")) {
            @Override
            protected void populateViewHolder(ChatActivity.PingViewHolder viewHolder, PingDetector model, int position) {
                viewHolder.mId.setText(model.getuId());
                viewHolder.mPing.setText(model.getPingLink());

                if (!mUser.getUid().equals(model.getuId())) {
                    itemPingValue = model.getPingLink();
                    Log.i(TAG, "itemPingValue: " + itemPingValue);

                }
            }
        };
        // Scrolling to each newly added ping keeps the newest row on screen, so it gets bound and
        // its value reaches itemPingValue.
        adapterPing.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                super.onItemRangeInserted(positionStart, itemCount);
                int messageCount = adapterPing.getItemCount();
                int lastVisiblePosition = llPingView.findLastCompletelyVisibleItemPosition();

                if (lastVisiblePosition == -1 || (positionStart >= (messageCount - 1) && lastVisiblePosition == (positionStart - 1))) {

                    rvPing.scrollToPosition(positionStart);
                }
            }
        });
        rvPing.setLayoutManager(llPingView);
        rvPing.setAdapter(adapterPing);

        // Starts the first capture one second after the lists are attached, without waiting for a
        // TAKE_PICTURE event.
        showImageCheese();

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_send:

                // Blank or whitespace-only input sends nothing; otherwise the untrimmed text is
                // pushed under a generated key in the chat node, with the sender's uid.
                if (!etMessage.getText().toString().trim().equals("")) {

                    Message msg = new Message(mUser.getUid(), etMessage.getText().toString(), null, null);

                    mDbReference.child(superChild).child(session).child("chat").push().setValue(msg);

                    // Hides the keyboard before the field is cleared.
                    setFocusTo();
                    etMessage.setText("");
                } else {
                    break;
                }
                break;
            case R.id.tutorial_swipe:

                app.getSessionManager().setSeenTutorialChat(true);
                query.id(R.id.tutorial_swipe).gone();
                break;
        }
    }


    /**
     * Puts focus on the message field, then hides the soft keyboard using the window token of
     * whichever view has focus afterwards; assumes a view holds focus.
     */
    public void setFocusTo() {

        View view = getActivity().getCurrentFocus();
        Log.i(TAG, "setFocusTo: " + view);
        etMessage.requestFocus();
        Log.i(TAG, "setFocusTo2: " + view);

        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but reqPermission lets the prompt happen only the first time for
        // this fragment instance.
        registerDeviceWrapper();
    }

    /**
     * On Android M and later, adds a missing permission to the list and returns false when the
     * platform says no rationale should be shown, which is the case on the first request or after
     * the user asked not to be asked again. Below M it always returns true and adds nothing.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Collects the missing camera and storage permissions and requests them, first showing a
     * dialog naming the ones addPermission returned false for.
     */
    public void registerDeviceWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !reqPermission) {
            reqPermission = true;
            List<String> permissionsNeeded = new ArrayList<>();
            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("Camera");
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    // Need Rationale
                    String message = "You need to grant access to " + permissionsNeeded.get(0);
                    // Joins the names with commas, e.g. Camera and Read Storage give "You need to
                    // grant access to Camera, Read Storage".
                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        message = message + ", " + permissionsNeeded.get(i);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }
                    });

                    permissionDialog = builder.create();
                    permissionDialog.show();
                    return;
                }
                // Runs only when no rationale dialog was shown; its OK button asks otherwise.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Log.i(TAG, "onRequestPermissionsResult: req code " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Every permission starts as granted, so one missing from the results, one that
                // was granted before the request, counts as granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    reqPermReadStorage = true;
                } else if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    reqPermWriteStorage = true;
                } else if (!(perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getActivity(), "Some Permission is Denied, Please Allow Access Camera", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Permission is Denied, Please Allow Access", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Downloads one image URL on a background thread, decodes it at reduced size, and on the UI
     * thread draws it, blurred with the given radius when blurStatus is set, as the view's
     * stretched background and as its animated image.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        int radius;
        boolean blurStatus;

        public DownLoadImageTask(ImageView imageView, int radius, boolean blurStatus) {
            this.imageView = imageView;
            this.radius = radius;
            this.blurStatus = blurStatus;
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {

            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                URL url = new URL(urlOfImage);
                String protocol = url.getProtocol();
                // Only http and https links are opened; any other scheme yields null, which
                // onPostExecute ignores.
                if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                    return null;
                }

                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // The URL is opened twice, once to read only the image bounds and once to decode,
                // because the first stream is used up by the bounds pass.
                InputStream boundsStream = url.openStream();
                try {
                    BitmapFactory.decodeStream(boundsStream, null, bounds);
                } finally {
                    boundsStream.close();
                }

                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                int reqWidth = Math.max(1, metrics.widthPixels);
                int reqHeight = Math.max(1, metrics.heightPixels);
                int scale = 1;
                // Doubles the sample size while the image would still cover the screen in both
                // directions. Example: a 4320x7680 image on a 1080x1920 screen gives 2160x3840 at
                // scale 2, 1080x1920 at scale 4, and stops there because 540 < 1080.
                while (bounds.outWidth / (scale * 2) >= reqWidth && bounds.outHeight / (scale * 2) >= reqHeight) {
                    scale *= 2;
                }

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = scale;
                InputStream is = url.openStream();
                try {
                    /*
                        decodeStream(InputStream is)
                            Decode an input stream into a bitmap.
                     */
                    logo = BitmapFactory.decodeStream(is, null, decodeOptions);
                } finally {
                    is.close();
                }
            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return logo;
        }
        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */

        @Override
        protected void onPostExecute(Bitmap result) {
            // The fragment may have been detached while downloading, and a failed download gives
            // null; in either case the background stays as it is.
            if (getActivity() != null && result != null) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                if (blurStatus) {

                    // The blurred bitmap is stretched to the display size for the background and
                    // also faded in as the image itself.
                    Bitmap blur = HelperClass.fastblur(result, 1, radius);
                    Bitmap bmp = Bitmap.createScaledBitmap(blur, size.x, size.y, true);
                    Drawable blurdraw = new BitmapDrawable(getResources(), bmp);
                    imageView.setBackground(blurdraw);
                    ImageViewAnimationChange(getContext(), imageView, blur);
                }
                if (!blurStatus) {

                    Bitmap bmp = Bitmap.createScaledBitmap(result, size.x, size.y, true);
                    Drawable blurdraw = new BitmapDrawable(getResources(), bmp);
                    imageView.setBackground(blurdraw);
                    ImageViewAnimationChange(getContext(), imageView, result);
                }
                // Sets the scroll view's height to match its parent and makes the image fill the
                // whole view, ignoring its aspect ratio.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }
}
