/*
 * Shows a waiting screen that asks the server whether the user may enter a chat, then polls for a
 * room id and opens the chat once one is assigned. afterViews builds the controllers, ad, waiting
 * GIF and Firebase Remote Config values, then starts the info check. Results come back through the
 * onEvent methods, which EventBus delivers after onStart registers the activity. An allowed check
 * starts tryAgain, whose CountDownTimer calls checkRoom when it ends, and each reply without a
 * room or each room error schedules another tryAgain. Polling repeats until a room id arrives, a
 * dialog stops it, or the activity leaves the foreground, since onPause and onStop cancel the
 * timers and finish.
 */
package com.weldelin.dodo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.weldelin.dodo.controllers.CheckInfoRoomController;
import com.weldelin.dodo.controllers.GemsController;
import com.weldelin.dodo.controllers.RoomIdController;
import com.weldelin.dodo.helpers.HelperClass;
import com.weldelin.dodo.helpers.RandomChatTextView;
import com.weldelin.dodo.interfaces.IAction;
import com.weldelin.dodo.networks.RequestCode;
import com.weldelin.dodo.networks.responses.CheckInfoRoomResponse;
import com.weldelin.dodo.networks.responses.GemsResponse;
import com.weldelin.dodo.networks.responses.RoomIdResponse;
import com.weldelin.template.activities.GITActivity;
import com.weldelin.template.network.responses.ErrorResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LandingActivity extends GITActivity implements View.OnClickListener {

    /**
     * Intent extra key read into type in initView; "snapshoot" is the only value that leads to
     * ChatActivity when a room id arrives.
     */
    public static final String CHOOSEN = "choosen";
    /**
     * Remote Config keys; remoteConfigSetting gives each a default from string resources, and
     * getValueRequestToServer reads each into a String field.
     */
    public static final String REQUEST_SERVER_VALUE = "request_to_server";
    private static final String INTRO_LOAD_VALUE = "intro_landing";
    private static final String INTERVAL_VALUE = "interval_timer";
    private static final String BTN_DIALOG_BACK = "btn_dialog_back";
    private static final String BTN_DIALOG_SHARE = "btn_dialog_share";
    private static final String BTN_DIALOG_SHOULD = "btn_dialog_should";
    /**
     * Its value is parsed with Long.parseLong when a flash popup is shown.
     */
    private static final String TIMER_DIALOG_FLASH = "milisecond_flash_dialog";

    private ImageView ivLanding;
    public CountDownTimer introTimer;
    /**
     * Timers that killTimer cancels and clears; tryAgain creates waitTimer as the polling delay,
     * and it is cleared when a room id arrives.
     */
    public CountDownTimer waitTimer;
    private RoomIdController controller;
    private GemsController gemsController;
    private CheckInfoRoomController checkController;
    private RandomChatTextView backToSetting;
    private FirebaseRemoteConfig fireConfig;
    /**
     * Remote Config values held as strings; requestToServer, interval and timerFlashDialog are
     * parsed as longs where used, so a non-numeric value throws NumberFormatException there.
     */
    private String requestToServer, interval, introRequest, resolution, timerFlashDialog,
            gender, prefer, type, regional, jk, nick, area, bio, sex;
    private String sessionId;
    /**
     * gems is the balance from the last GemsResponse and stays 0 until one arrives; gemsCount is
     * the gem cost read from Remote Config.
     */
    private int age, gems;
    private int gemsCount;
    private NativeExpressAdView adView;
    private String btnShould, btnShare, btnBack;
    /**
     * Shared defaults map: remoteConfigSetting fills seven keys and remoteConfigSettings adds an
     * eighth, and each setDefaults call passes the whole map.
     */
    private final HashMap<String, Object> defaults = new HashMap<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_landing;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {
        // initView runs before remoteConfig. It reads the request, interval, button and flash
        // values right after their defaults are set. remoteConfig then applies new settings and
        // adds gems_prefer_cost to the same defaults, so the fetch callback still finds them.
        initView();
        remoteConfig();
        // Without a connection the check waits until the user acts on the no-internet dialog,
        // whose action runs checkInfo.
        if (!HelperClass.isConnectingToInternet(getApplicationContext())) {
            HelperClass.noInternetConnection(this, new IAction() {
                @Override
                public void action() {
                    checkInfo();
                }
            });
        } else {
            checkInfo();
        }
    }

    private void remoteConfig() {
        remoteConfigSettings();
        getValueRemoteConfig();
    }

    private void remoteConfigSettings() {
        // The builder enables no developer mode, so this replaces the developer-mode settings set
        // during initView.
        fireConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        fireConfig.setConfigSettings(remoteSettings);
        // Added to the shared map, so setDefaults below still carries the seven keys put there by
        // remoteConfigSetting.
        defaults.put("gems_prefer_cost", getString(R.string.gems_prefer_cost));
        fireConfig.setDefaults(defaults);
    }

    private void checkInfo() {
        // After initView the controller already exists and is reused; the null branch covers a
        // call made before initController.
        if (checkController != null) {
            checkController.onStart();
        } else {
            checkController = new CheckInfoRoomController(app, gmt(), locale(), gmtId());
            checkController.onStart();
        }
    }

    private void getValueRemoteConfig() {
        // Reads the default or the last activated value at once; parseInt throws if the string is
        // not an integer, so "5" gives 5 but "5.0" fails.
        gemsCount = Integer.parseInt(fireConfig.getString("gems_prefer_cost"));

        // An expiration of 0 seconds treats cached values as stale, so each fetch asks the
        // service; the developer-mode branch sets the same 0.
        long cacheExpiration = 0;
        if (fireConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        fireConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "onComplete: fetch success");
                    // activateFetched makes the fetched values the ones getString returns, so
                    // gemsCount is read again after it; on failure gemsCount keeps the value read
                    // above.
                    fireConfig.activateFetched();
                    gemsCount = Integer.parseInt(fireConfig.getString("gems_prefer_cost"));
                } else {
                    Log.i(TAG, "onComplete: fetch failed");
                }
            }
        });
    }

    private void showGemsDialog() {
        // Inflated without a parent; setView below places it in the dialog.
        final View view = getLayoutInflater().inflate(R.layout.item_dialog, null);
        RandomChatTextView title = (RandomChatTextView) view.findViewById(R.id.title_dialog);
        RandomChatTextView content = (RandomChatTextView) view.findViewById(R.id.content_dialog);
        RandomChatTextView btnShop = (RandomChatTextView) view.findViewById(R.id.btn_action);

        title.setText(getResources().getString(R.string.title_gems_not_enough));
        content.setText(getResources().getString(R.string.gems_prefer));
        btnShop.setText(getResources().getString(R.string.btn_shop));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        // The shop button is the dialog's only action, and nothing here restarts polling, so
        // waiting stops once this dialog appears.
        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(LandingActivity.this, ShopActivity.class));
            }
        });
    }

    private void initController() {
        // All three controllers take the values from gmt(), locale() and gmtId(); the room
        // controller also captures the session's gender, preference and region at this moment.
        gemsController = new GemsController(app, gmt(), locale(), gmtId());
        controller = new RoomIdController(app, app.getSessionManager().getGender(),
                app.getSessionManager().getPrefer(), app.getSessionManager().getRegional(), gmt(), locale(), gmtId());
        checkController = new CheckInfoRoomController(app, gmt(), locale(), gmtId());
    }

    private void initView() {
        initController();
        adView = (NativeExpressAdView) findViewById(R.id.ad_waiting);
        adView.loadAd(new AdRequest.Builder().build());
        jk = "start";
        gender = app.getSessionManager().getGender();
        prefer = app.getSessionManager().getPrefer();
        regional = app.getSessionManager().getRegional();
        // getExtras() must be non-null, so the launching Intent has to carry extras. type must
        // also be non-null by the time a room id arrives, because a switch on a null String throws
        // NullPointerException.
        type = getIntent().getExtras().getString(CHOOSEN);

        backToSetting = (RandomChatTextView) findViewById(R.id.tv_back);
        backToSetting.setOnClickListener(this);

        ivLanding = (ImageView) findViewById(R.id.iv_landing);

        // Defaults must be registered before getValueRequestToServer reads them, or the reads
        // would not see the resource values.
        remoteConfigSetting();
        getValueRequestToServer();

        // Density as text: 2.0f becomes "2.0" and 0.75f becomes "0.75". Only 0.75, 1.0, 1.5, 2.0,
        // 3.0 and 4.0 match below, so a density such as 2.625 loads no image.
        resolution = "" + this.getResources().getDisplayMetrics().density;
        Log.i(TAG, "initView display resolution: " + resolution);
        // Each size is 144 by 163 times the density, rounded up, so 1.5 gives 216 by 244.5, passed
        // as 216 by 245. A null prefer loads nothing, and a value other than male or female uses
        // the any image.
        if (prefer != null) {
            if (prefer.equals("male")) {
                if (resolution.equals("0.75")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_male).asGif().override(108, 123).into(ivLanding);
                }
                if (resolution.equals("1.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_male).asGif().override(144, 163).into(ivLanding);
                }
                if (resolution.equals("1.5")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_male).asGif().override(216, 245).into(ivLanding);
                }
                if (resolution.equals("2.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_male).asGif().override(288, 326).into(ivLanding);
                }
                if (resolution.equals("3.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_male).asGif().override(432, 490).into(ivLanding);
                }
                if (resolution.equals("4.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_male).asGif().override(576, 653).into(ivLanding);
                }
            } else if (prefer.equals("female")) {
                if (resolution.equals("0.75")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_female).asGif().override(108, 123).into(ivLanding);
                }
                if (resolution.equals("1.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_female).asGif().override(144, 163).into(ivLanding);
                }
                if (resolution.equals("1.5")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_female).asGif().override(216, 245).into(ivLanding);
                }
                if (resolution.equals("2.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_female).asGif().override(288, 326).into(ivLanding);
                }
                if (resolution.equals("3.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_female).asGif().override(432, 490).into(ivLanding);
                }
                if (resolution.equals("4.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_female).asGif().override(576, 653).into(ivLanding);
                }
            } else {
                if (resolution.equals("0.75")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_any).asGif().override(108, 123).into(ivLanding);
                }
                if (resolution.equals("1.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_any).asGif().override(144, 163).into(ivLanding);
                }
                if (resolution.equals("1.5")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_any).asGif().override(216, 245).into(ivLanding);
                }
                if (resolution.equals("2.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_any).asGif().override(288, 326).into(ivLanding);
                }
                if (resolution.equals("3.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_any).asGif().override(432, 490).into(ivLanding);
                }
                if (resolution.equals("4.0")) {
                    Glide.with(getApplicationContext()).load(R.drawable.waiting_any).asGif().override(576, 653).into(ivLanding);
                }
            }
        }

        Log.i(TAG, "initView: " + regional + " gender " + gender + " prefer " + prefer);
    }

    private void remoteConfigSetting() {
        fireConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        fireConfig.setConfigSettings(remoteSettings);
        // Every value comes from string resources, so the screen has usable values before or
        // without a successful fetch.
        defaults.put(REQUEST_SERVER_VALUE, getString(R.string.request_to_server));
        defaults.put(INTRO_LOAD_VALUE, getString(R.string.intro_landing));
        defaults.put(INTERVAL_VALUE, getString(R.string.interval_timer));
        defaults.put(BTN_DIALOG_BACK, getResources().getString(R.string.btn_dialog_back));
        defaults.put(BTN_DIALOG_SHARE, getResources().getString(R.string.btn_dialog_share));
        defaults.put(BTN_DIALOG_SHOULD, getResources().getString(R.string.btn_dialog_should));
        defaults.put(TIMER_DIALOG_FLASH, getResources().getString(R.string.milisecond_flash_dialog));
        fireConfig.setDefaults(defaults);
    }

    private void getValueRequestToServer() {
        Log.i(TAG, "getValueRequestToServer: ");
        // These first reads give the defaults or previously activated values; the fetch below
        // overwrites the same fields only when it completes.
        introRequest = fireConfig.getString(INTRO_LOAD_VALUE);
        requestToServer = fireConfig.getString(REQUEST_SERVER_VALUE);
        interval = fireConfig.getString(INTERVAL_VALUE);
        btnBack = fireConfig.getString(BTN_DIALOG_BACK);
        btnShare = fireConfig.getString(BTN_DIALOG_SHARE);
        btnShould = fireConfig.getString(BTN_DIALOG_SHOULD);
        timerFlashDialog = fireConfig.getString(TIMER_DIALOG_FLASH);

        long cacheExpiration = 0;
        if (fireConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // The fetch is asynchronous, so tryAgain may already have parsed the older requestToServer
        // and interval before this listener updates them.
        fireConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "onComplete: fetch success");
                    fireConfig.activateFetched();
                    requestToServer = fireConfig.getString(REQUEST_SERVER_VALUE);
                    introRequest = fireConfig.getString(INTRO_LOAD_VALUE);
                    interval = fireConfig.getString(INTERVAL_VALUE);
                    btnBack = fireConfig.getString(BTN_DIALOG_BACK);
                    btnShare = fireConfig.getString(BTN_DIALOG_SHARE);
                    btnShould = fireConfig.getString(BTN_DIALOG_SHOULD);
                    timerFlashDialog = fireConfig.getString(TIMER_DIALOG_FLASH);
                } else {
                    Log.i(TAG, "onComplete: fetch failed");
                }
            }
        });

        // Logged before the fetch completes, so it shows the values read above rather than fetched
        // ones.
        Log.i(TAG, "getValueRequestToServer: request to server " + requestToServer + " waiting first landing " + introRequest);
    }

    private void checkRoom() {
        // Reuses the controller built in initController, so its gender, preference and region are
        // those read when the screen opened.
        if (controller != null) {
            controller.onStart();
        } else {
            controller = new RoomIdController(app, app.getSessionManager().getGender(),
                    app.getSessionManager().getPrefer(), app.getSessionManager().getRegional(), gmt(), locale(), gmtId());
            controller.onStart();
        }
    }

    /**
     * EventBus calls this for each posted CheckInfoRoomResponse; a false status or another request
     * code is ignored, and then no polling starts.
     */
    public void onEvent(final CheckInfoRoomResponse response) {
        if (response.getRequestCode() == RequestCode.CHECK_INFO_ROOM && response.isStatus()) {
            // Profile fields are kept to be passed on to ChatActivity when a room is found.
            sex = response.getSex();
            age = response.getAge();
            nick = response.getNick();
            area = response.getArea();
            bio = response.getBio();
            // When not allowed, should, back and flash end the activity through their action.
            // share opens the system share sheet with shareLink and leaves the screen open, and a
            // response with no popup type finishes at once.
            if (!response.isAllowed()) {
                if (response.getPopupType() != null) {
                    final String shareLink = response.getShareLink();
                    // A popup type outside these four cases shows nothing and does nothing
                    // further; the same holds in the allowed branch below.
                    switch (response.getPopupType()) {
                        case "should":
                            HelperClass.showDialogOneButton(this, response.getPopupMessage(),
                                    btnShould,
                                    false, new IAction() {
                                        @Override
                                        public void action() {
                                            finish();
                                        }
                                    });
                            break;
                        case "back":
                            HelperClass.showDialogOneButton(this, response.getPopupMessage(),
                                    btnBack,
                                    false, new IAction() {
                                        @Override
                                        public void action() {
                                            finish();
                                        }
                                    });
                            break;
                        case "share":
                            HelperClass.showDialogOneButton(this, response.getPopupMessage(),
                                    btnShare,
                                    false, new IAction() {
                                        @Override
                                        public void action() {
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("text/plain");
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                                            startActivity(Intent.createChooser(shareIntent, "Share"));
                                        }
                                    });
                            break;
                        case "flash":
                            // The last argument is timerFlashDialog parsed as a long, so "2000"
                            // becomes 2000L.
                            HelperClass.showDialogNoButton(this, new IAction() {
                                        @Override
                                        public void action() {
                                            finish();
                                        }
                                    },
                                    response.getPopupMessage(),
                                    false,
                                    true, Long.parseLong(timerFlashDialog));
                            break;
                    }
                } else {
                    finish();
                }
            } else if (response.isAllowed()) {
                if (response.getPopupType() != null) {
                    final String shareLink = response.getShareLink();
                    switch (response.getPopupType()) {
                        case "should":
                            HelperClass.showDialogOneButton(this, response.getPopupMessage(),
                                    btnShould,
                                    false, new IAction() {
                                        @Override
                                        public void action() {
                                            tryAgain();
                                        }
                                    });
                            break;
                        case "back":
                            HelperClass.showDialogOneButton(this, response.getPopupMessage(),
                                    btnBack,
                                    false, new IAction() {
                                        @Override
                                        public void action() {
                                            finish();
                                        }
                                    });
                            break;
                        case "share":
                            HelperClass.showDialogOneButton(this, response.getPopupMessage(),
                                    btnShare,
                                    false, new IAction() {
                                        @Override
                                        public void action() {
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("text/plain");
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                                            startActivity(Intent.createChooser(shareIntent, "Share"));
                                        }
                                    });
                            break;
                        case "flash":
                            HelperClass.showDialogNoButton(this, new IAction() {
                                        @Override
                                        public void action() {
                                            tryAgain();
                                        }
                                    },
                                    response.getPopupMessage(),
                                    false,
                                    true, Long.parseLong(timerFlashDialog));
                            break;
                    }
                } else {
                    tryAgain();
                }
            }
        }
    }

    /**
     * Only request code 10 with a true status updates the balance; parseInt throws if the gem
     * string is not an integer.
     */
    public void onEvent(GemsResponse response) {
        if (response.getRequestCode() == 10 && response.isStatus()) {
            gems = Integer.parseInt(response.getGem());
        }
    }

    public void onEvent(RoomIdResponse response) {

        // Only ROOM_ID replies are handled; other request codes do nothing.
        switch (response.getRequestCode()) {
            case RequestCode.ROOM_ID:
                if (response.isStatus()) {
                    if (response.getRoomId() != null) {
                        sessionId = response.getRoomId();
                        Log.i(TAG, "sessionId: " + sessionId);
                        // Cancel any pending poll so its onFinish cannot request another room
                        // after one is found.
                        if (waitTimer != null) {
                            waitTimer.cancel();
                            waitTimer = null;
                        }

                        // Only "snapshoot" opens ChatActivity and finishes; any other type leaves
                        // the screen open with polling already stopped.
                        switch (type) {
                            case "snapshoot":
                                Intent i = new Intent(LandingActivity.this, ChatActivity.class);
                                i.putExtra(ChatActivity.SESSION_ID, sessionId);
                                i.putExtra(ChatActivity.GENDER, gender);
                                i.putExtra(ChatActivity.PREFER, prefer);
                                i.putExtra(ChatActivity.REGIONAL, regional);
                                i.putExtra(ChatActivity.MESSAGE_ROOM, response.getRoomMessage());
                                i.putExtra(ChatActivity.NICK, nick);
                                i.putExtra(ChatActivity.AGE, age);
                                i.putExtra(ChatActivity.SEX, sex);
                                i.putExtra(ChatActivity.AREA, area);
                                i.putExtra(ChatActivity.BIO, bio);
                                startActivity(i);
                                finish();
                                break;
                        }
                    } else {
                        // A true status with no room id means keep waiting: retry at once, or
                        // after the no-internet dialog when offline.
                        if (!HelperClass.isConnectingToInternet(getApplicationContext())) {
                            HelperClass.noInternetConnection(LandingActivity.this, new IAction() {
                                @Override
                                public void action() {
                                    tryAgain();
                                }
                            });
                        } else {
                            tryAgain();
                            // A null or empty waiting message shows the fixed text "waiting "
                            // instead.
                            if (response.getWaitingMessage() != null) {
                                if (response.getWaitingMessage().equals("")) {
                                    query.id(R.id.txt_waiting).text("waiting ");
                                } else {
                                    query.id(R.id.txt_waiting).text(response.getWaitingMessage());
                                }
                            } else {
                                query.id(R.id.txt_waiting).text("waiting ");
                            }
                        }
                    }
                } else {
                    // A false status also schedules another poll.
                    tryAgain();
                }
                break;
        }
    }

    /**
     * Failed requests retry by kind: room failures resume polling and info-check failures repeat
     * the check, each waiting for the no-internet dialog when offline; other codes are only
     * logged.
     */
    public void onEvent(ErrorResponse response) {

        Log.i(TAG, "onEvent: " + response);
        switch (response.getRequestCode()) {
            case RequestCode.ROOM_ID:
                if (!HelperClass.isConnectingToInternet(getApplicationContext())) {
                    HelperClass.noInternetConnection(LandingActivity.this, new IAction() {
                        @Override
                        public void action() {
                            tryAgain();
                        }
                    });
                } else {
                    tryAgain();
                }
                break;
            case RequestCode.CHECK_INFO_ROOM:
                if (!HelperClass.isConnectingToInternet(getApplicationContext())) {
                    HelperClass.noInternetConnection(LandingActivity.this, new IAction() {
                        @Override
                        public void action() {
                            checkInfo();
                        }
                    });
                } else {
                    checkInfo();
                }
                break;
        }
    }

    private void tryAgain() {

        Log.i(TAG, "getRoomId tryAgain: ");
        // The total time and tick interval come from the Remote Config strings, so "3000" and
        // "1000" make onFinish run about 3 seconds later. onTick does nothing, so only the total
        // delay matters.
        waitTimer = new CountDownTimer(Long.parseLong(requestToServer), Long.parseLong(interval)) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Preferring "male" or "female" costs gems. With gemsCount 5 and gems 3 the shop
                // dialog opens and polling stops. Any other prefer value, or none, requests a room
                // with no gem check. gems stays 0 until a GemsResponse arrives.
                if (!"male".equals(prefer) && !"female".equals(prefer)) {
                    checkRoom();
                } else {
                    if (gems < gemsCount) {
                        showGemsDialog();
                    } else {
                        checkRoom();
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Timers are stopped first so no pending onFinish calls checkRoom during teardown.
        killTimer();
        if (controller != null) {
            controller.onDestroy();
        }
        if (gemsController != null) {
            gemsController.onDestroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void killTimer() {
        // Both timers are cancelled and nulled so later null checks see nothing pending; a
        // cancelled CountDownTimer does not reach onFinish.
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        if (introTimer != null) {
            introTimer.cancel();
            introTimer = null;
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause: ");
        // Leaving the foreground ends the screen: timers stop and the activity finishes, so
        // waiting never resumes in this instance.
        killTimer();
        finish();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unregistering stops onEvent delivery once the screen is hidden; onStart registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        killTimer();
        finish();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the gem balance request on each resume; gemsController must already exist from
        // initController.
        gemsController.onStart();
        Log.i(TAG, "onResume: ");
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard keeps this subscriber registered only once across repeated onStart calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity opens with a right-slide transition and
        // this screen finishes.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back text view is given this listener, in initView.
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }
}
