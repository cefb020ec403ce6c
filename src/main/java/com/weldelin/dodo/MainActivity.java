/*
 * Main screen where the user picks their own gender, a preferred partner gender and a chat region,
 * sees a gem balance, and starts a chat in LandingActivity. Every choice is kept in the app's
 * session manager, so the cards and images show it again on the next launch. The gem count arrives
 * through onEvent after GemsController is started. It gates the partner-gender choice (more than
 * 10 gems) and the premium regions (900 gems or more). afterViews sets up defaults, remote-config
 * values, the auth listener and a device UUID. onStart and onStop add and remove the auth
 * listener, and onResume asks for runtime permissions once and restarts the gem request.
 */
package com.weldelin.dodo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.weldelin.dodo.Model.RegionalModel;
import com.weldelin.dodo.adapters.RegionalAdapter;
import com.weldelin.dodo.controllers.GemsController;
import com.weldelin.dodo.helpers.HelperClass;
import com.weldelin.dodo.helpers.RandomChatTextView;
import com.weldelin.dodo.interfaces.IAction;
import com.weldelin.dodo.interfaces.IDialogResponseButton;
import com.weldelin.dodo.networks.responses.GemsResponse;
import com.weldelin.template.activities.GITActivity;
import com.weldelin.template.network.responses.ErrorResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One onClick serves the five views registered in initView and dispatches on the view id.
 */
public class MainActivity extends GITActivity implements View.OnClickListener{
    /**
     * These raw strings are stored in the session both as the user's gender and as the partner
     * preference, are compared against it in cekSharePref and showPrefer, and are the text shown
     * on the gender card.
     */
    private String maleValue = "male";
    private String femaleValue = "female";
    private String anyValue = "any";
    private boolean isAnySelected = false;
    private boolean isMaleSelected = false;
    private boolean isFemaleSelected = false;

    /**
     * Intent for LandingActivity, rebuilt each time the start button passes its check.
     */
    private Intent i;
    /**
     * Plain instance created in initView; onStop reads its waitTimer and calls killTimer, so
     * initView must have run before the first onStop.
     */
    private LandingActivity landingActivity;
    /**
     * Per-install identifier, generated once and then read back from the session on later
     * launches.
     */
    private String identifier;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    /**
     * Created in afterViews and attached only between onStart and onStop.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Created lazily on the first showProgressDialog call; its message is set only then, so later
     * calls reuse the first message.
     */
    private ProgressDialog mProgressDialog;
    private static final String TAG = "MainActivity";
    private Typeface font;
    private FirebaseRemoteConfig fireConfig;

    // KEY REMOTE CONFIG
    private String title_prefer = "title_prefer";
    /**
     * These names, like title_prefer above, are remote-config keys; remoteConfigSettings gives
     * each the same-named string resource as its default.
     */
    private String any_prefer_value = "any_prefer_value";
    private String female_prefer_value = "female_prefer_value";
    private String male_prefer_value = "male_prefer_value";
    private String btn_select_prefer = "btn_select_prefer";
    private String title_regional = "title_regional";
    private String gems_prefer = "gems_prefer";
    private String next_update = "next_update";
    private String title_gems = "title_gems";
    private String title_update = "title_update";
    private String btn_shop = "btn_shop";
    private String first_load_word = "first_load_word";

    // REMOTE CONFIG STRING
    private String titlePrefer;
    /**
     * Like titlePrefer above, these hold the value of the matching key, read once at start and
     * read again when a fetch succeeds.
     */
    private String anyPreferValue;
    private String malePreferValue;
    private String femalePreferValue;
    private String btnSelectPrefer;
    private String titleRegional;
    private String gemsPrefer;
    private String nextUpdate;
    private String titleGems;
    private String titleUpdate;
    private String btnShop;
    private String firstLoadWord;

    // DIALOG CHOOSE
    private List<RegionalModel> list;
    /**
     * The list and adapter are rebuilt every time showRegional opens, so checked state is not
     * carried between dialogs except through the session value.
     */
    private RegionalAdapter adapter;
    /**
     * Name of the last clicked region, replaced by "Balanced" when a premium region is picked
     * without enough gems.
     */
    private String regional;
    private AlertDialog permissionDialog;
    /**
     * Set on the first registerDeviceWrapper call, so the permission prompt runs at most once per
     * activity instance even though onResume calls it every time.
     */
    private boolean reqPermission;
    private AlertDialog levelDialog;
    private String resolution;
    /**
     * Premium flag of the region clicked last in showRegional.
     */
    private boolean isPremium;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult; any other
     * request code is ignored there.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 23;


    // CONTROLLER
    private GemsController controller;
    /**
     * Stays 0 until a successful gem response, so before that the male, female and premium-region
     * choices all fall back to their defaults.
     */
    private int gems;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {
        // Created here so onResume reuses this instance rather than building a new one.
        controller = new GemsController(app, gmt(), locale(), gmtId());

        // The dialog is not cancelable and stays up until onEvent handles a gem response with
        // request code 10.
        showProgressDialog(getResources().getString(R.string.get_gems));

        // finish() only schedules the close, so the rest of this setup still runs on this instance
        // after the tutorial is started.
        if (app.getSessionManager().isSeenTutorial() == null){
            startActivity(new Intent(MainActivity.this, TutorialActivity.class));
            finish();
        }

        // Fallbacks for a first launch: prefer "any", and region "Balanced", which is the first
        // non-premium entry in showRegional and so needs no gems.
        if (app.getSessionManager().getPrefer() == null){
            app.getSessionManager().setPrefer(anyValue);
        }

        if (app.getSessionManager().getRegional() == null){
            app.getSessionManager().setRegional("Balanced");
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // The defaults must be registered before getValueRemoteConfig reads the keys, or the first
        // reads would not return the resource strings.
        remoteConfigSettings();


        // When offline, the helper is given an action that reruns getValueRemoteConfig.
        if (HelperClass.isConnectingToInternet(getApplicationContext())){
            Log.i(TAG, "onCreate: getValueRemoteConfig");
            getValueRemoteConfig();
        }else {
            HelperClass.noInternetConnection(MainActivity.this, new IAction() {
                @Override
                public void action() {
                    getValueRemoteConfig();
                }
            });
        }
        font = Typeface.createFromAsset(getAssets(), "fonts/Quicksand_Bold.otf");
        initView();
        // Runs after initView so the images already have their click handlers when their drawables
        // and visibility are set.
        cekSharePref();

        Log.i(TAG, "onCreate: "+getResources().getDisplayMetrics().density);
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        // When the user becomes null, it opens LoginActivity and closes this screen; while signed
        // in, it only logs the uid.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Log.i(TAG, "user "+user.getUid());
                } else{
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            }
        };

        // A random UUID is made only when none is stored, so the value stays the same across
        // launches.
        if (app.getSessionManager().getUUID() == null){
            Log.i(TAG, "afterViews: ");
            identifier = UUID.randomUUID().toString();
            app.getSessionManager().saveUUID(identifier);
        }else {
            identifier = app.getSessionManager().getUUID();
        }


        Log.i(TAG, "identifier : "+identifier+" prefer "+app.getSessionManager().getPrefer() +" gender "+app.getSessionManager().getGender());


        // Shows the stored preference and region on their cards; after the defaults above, both
        // are normally present.
        if (app.getSessionManager().getPrefer() != null){
            query.id(R.id.txt_cv_gender).text(app.getSessionManager().getPrefer());
        }
        if (app.getSessionManager().getRegional() != null){
            query.id(R.id.txt_cv_region).text(app.getSessionManager().getRegional());
        }

    }

    private void remoteConfigSettings() {
        fireConfig = FirebaseRemoteConfig.getInstance();
        // A builder with no options set, so the library's default settings apply.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        fireConfig.setConfigSettings(configSettings);
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(title_prefer, getString(R.string.title_prefer));
        defaults.put(any_prefer_value, getString(R.string.any_prefer_value));
        defaults.put(male_prefer_value, getString(R.string.male_prefer_value));
        defaults.put(female_prefer_value, getString(R.string.female_prefer_value));
        defaults.put(btn_select_prefer, getString(R.string.btn_select_prefer));
        defaults.put(title_regional, getString(R.string.title_regional));
        defaults.put(gems_prefer, getString(R.string.gems_prefer));
        defaults.put(next_update, getString(R.string.next_update));
        defaults.put(title_gems, getString(R.string.title_gems));
        defaults.put(title_update, getString(R.string.title_update));
        defaults.put(btn_shop, getString(R.string.btn_shop));
        defaults.put(first_load_word, getString(R.string.first_load_word));

        fireConfig.setDefaults(defaults);
    }

    private void getValueRemoteConfig() {
        // The first reads give the defaults or values activated by an earlier run, so the fields
        // hold text before the network answers.
        titlePrefer = fireConfig.getString(title_prefer);
        anyPreferValue = fireConfig.getString(any_prefer_value);
        malePreferValue = fireConfig.getString(male_prefer_value);
        femalePreferValue = fireConfig.getString(female_prefer_value);
        btnSelectPrefer = fireConfig.getString(btn_select_prefer);
        titleRegional = fireConfig.getString(title_regional);
        gemsPrefer = fireConfig.getString(gems_prefer);
        nextUpdate = fireConfig.getString(next_update);
        titleGems = fireConfig.getString(title_gems);
        titleUpdate = fireConfig.getString(title_update);
        btnShop = fireConfig.getString(btn_shop);
        firstLoadWord = fireConfig.getString(first_load_word);

        // An expiration of 0 seconds in either branch asks fetch for fresh server values instead
        // of cached ones.
        long cacheExpiration = 0;
        if (fireConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        fireConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "onComplete: fetch success");
                    // activateFetched makes the fetched values the active ones, so the getString
                    // calls below return them; on failure the fields keep the values read before
                    // the fetch.
                    fireConfig.activateFetched();
                    titlePrefer = fireConfig.getString(title_prefer);
                    anyPreferValue = fireConfig.getString(any_prefer_value);
                    malePreferValue = fireConfig.getString(male_prefer_value);
                    femalePreferValue = fireConfig.getString(female_prefer_value);
                    btnSelectPrefer = fireConfig.getString(btn_select_prefer);
                    titleRegional = fireConfig.getString(title_regional);
                    gemsPrefer = fireConfig.getString(gems_prefer);
                    nextUpdate = fireConfig.getString(next_update);
                    titleGems = fireConfig.getString(title_gems);
                    titleUpdate = fireConfig.getString(title_update);
                    btnShop = fireConfig.getString(btn_shop);
                    firstLoadWord = fireConfig.getString(first_load_word);
                } else {
                    Log.i(TAG, "onComplete: fetch failed");
                }
            }
        });
    }

    private void initView() {
        // Kept only so onStop can stop that class's wait timer.
        landingActivity = new LandingActivity();
        query.id(R.id.btn_start).clicked(this);
        query.id(R.id.iv_male).clicked(this);
        query.id(R.id.iv_female).clicked(this);
        query.id(R.id.cv_gender).clicked(this);
        query.id(R.id.cv_region).clicked(this);
    }

    /**
     * Hides the "select your gender" prompt and its labels once a gender is known.
     */
    private void genderSelectedView() {
        query.id(R.id.txt_select_gender).gone();
        query.id(R.id.alt_female).gone();
        query.id(R.id.alt_male).gone();
        query.id(R.id.alt_or).gone();
    }

    /**
     * Restores the gender images from the session: for "male" or "female" the chosen image is
     * highlighted and the other image and the prompt are hidden. Any other stored value changes
     * nothing, and no stored value shows both images unselected.
     */
    private void cekSharePref() {
        Log.i(TAG, "cekSharePref: ");
        if (app.getSessionManager().getGender() != null){
            if (app.getSessionManager().getGender().equals(maleValue)){
                setActiveMale();
                query.id(R.id.iv_female).gone();
                genderSelectedView();
            }else if (app.getSessionManager().getGender().equals(femaleValue)){
                setActiveFemale();
                query.id(R.id.iv_male).gone();
                genderSelectedView();
            }
        }else {
            query.id(R.id.iv_male).image(getResources().getDrawable(R.drawable.male_unselect));
            query.id(R.id.iv_female).image(getResources().getDrawable(R.drawable.female_unselect));
        }
    }

    /**
     * Highlights male and greys out female; setActiveFemale does the reverse.
     */
    private void setActiveMale(){
            query.id(R.id.iv_male).image(getResources().getDrawable(R.drawable.male));
            query.id(R.id.iv_female).image(getResources().getDrawable(R.drawable.female_unselect));
    }

    private void setActiveFemale(){
            query.id(R.id.iv_male).image(getResources().getDrawable(R.drawable.male_unselect));
            query.id(R.id.iv_female).image(getResources().getDrawable(R.drawable.female));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_male:
                // Either branch stores the gender and switches the highlight, so a tap always
                // overwrites an earlier choice; unlike cekSharePref, the other image stays visible
                // here.
                if (app.getSessionManager().getGender() != null){
                    app.getSessionManager().setGender(maleValue);
                    setActiveMale();
                }else {
                    app.getSessionManager().setGender(maleValue);
                    setActiveMale();
                }
                break;
            case R.id.iv_female:
                if (app.getSessionManager().getGender() != null){
                    app.getSessionManager().setGender(femaleValue);
                    setActiveFemale();
                }else{
                    app.getSessionManager().setGender(femaleValue);
                    setActiveFemale();
                }
                break;
            case R.id.cv_gender:
                showPrefer();
                break;
            case R.id.cv_region:
                showRegional();
                break;
            case R.id.btn_start:
                // Needs both a stored gender and a stored region; the button shows its pressed
                // image and LandingActivity gets the extra "choosen" = "snapshoot".
                if (app.getSessionManager().getGender() != null && app.getSessionManager().getRegional() != null){
                    query.id(R.id.btn_start).image(getResources().getDrawable(R.drawable.start_chat_button_push));
                    i = new Intent(this, LandingActivity.class);
                    i.putExtra("choosen", "snapshoot");
                    startActivity(i);
                } else {
                    makeText(getResources().getString(R.string.alert_choose));
                }
                break;
        }

    }

    /**
     * Handles gem responses for request code 10 only. On success, the balance is stored and shown
     * and the startup dialog is closed. On failure, a dialog offers Retry, which restarts the
     * controller, or Cancel, which closes the screen.
     */
    public void onEvent(GemsResponse response){
        if (response.getRequestCode() == 10){
            if (response.isStatus()){
                // A gem string that is not a plain integer makes Integer.parseInt throw, before
                // the text or the progress dialog is touched.
                gems = Integer.parseInt(response.getGem());
                query.id(R.id.gems_status).text(response.getGem());
                hideProgressDialog();
            }else{
                hideProgressDialog();
                HelperClass.showDialogYesNoButton(this, "There is a problem with server",
                        "Retry", "Cancel", new IDialogResponseButton() {
                            @Override
                            public void positiveButton() {
                                if (controller != null){
                                    controller.onStart();
                                }else {
                                    controller = new GemsController(app, gmt(), locale(), gmtId());
                                    controller.onStart();
                                }
                            }

                            @Override
                            public void negativeButton() {
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * A network error for the same request code asks the user to reconnect, then restarts the
     * controller, creating it first if it is null.
     */
    public void onEvent(ErrorResponse response){
        if (response.getRequestCode() == 10){
            Log.i(TAG, "onEvent: "+response.toString());
            HelperClass.noInternetConnection(MainActivity.this, new IAction() {
                @Override
                public void action() {
                    if (controller != null){
                        controller.onStart();
                    }else {
                        controller = new GemsController(app, gmt(), locale(), gmtId());
                        controller.onStart();
                    }
                }
            });
        }
    }

    /**
     * A second call while the dialog exists only shows it again, with the message from the first
     * call.
     */
    private void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Signs in anonymously when online, showing a progress dialog meanwhile. On failure, the user
     * gets the reconnect prompt, whose action calls this method again. The signed-in user itself
     * is handled by mAuthListener, not here.
     */
    public void signInAnonymous() {
        if (HelperClass.isConnectingToInternet(getApplicationContext())){
            showProgressDialog(getResources().getString(R.string.first_load_word));
            mAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    Log.d(TAG, "signInAnonymously:onComplete:" + task.isSuccessful());

                    // If sign in fails, display a message to the user. If sign in succeeds
                    // the auth state listener will be notified and logic to handle the
                    // signed in user can be handled in the listener.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "signInAnonymously", task.getException());
                        HelperClass.noInternetConnection(MainActivity.this, new IAction() {
                            @Override
                            public void action() {
                                signInAnonymous();
                            }
                        });
                        hideProgressDialog();
                    }
                    if (task.isSuccessful()){
                        hideProgressDialog();
                    }
                }
            });
        }else {
            HelperClass.noInternetConnection(MainActivity.this, new IAction() {
                @Override
                public void action() {
                    signInAnonymous();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Needs mAuth and mAuthListener from afterViews; from then on a sign-out sends the user to
        // LoginActivity.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop: ");
        // Detaching here pairs with onStart, so the listener cannot start LoginActivity while the
        // screen is stopped.
        mAuth.removeAuthStateListener(mAuthListener);

        if (landingActivity.waitTimer != null){
            Log.i(TAG, "onStop: waitimer destroy");
            landingActivity.killTimer();
        }

        // The controller is stopped but kept, and onResume starts the same instance again.
        if (controller != null){
            controller.onDestroy();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is still up when the screen finishes early, as for the tutorial.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Below Android M it always returns true and adds nothing. On M and above, a permission not
     * yet granted is added to permissionsList, and the method returns false when
     * shouldShowRequestPermissionRationale is false for it, otherwise true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerDeviceWrapper();

        if (HelperClass.isConnectingToInternet(getApplicationContext())){
            if (controller != null){
                controller.onStart();
            }else {
                controller = new GemsController(app, gmt(), locale(), gmtId());
                controller.onStart();
            }
        }else {
            HelperClass.noInternetConnection(MainActivity.this, new IAction() {
                @Override
                public void action() {
                    if (controller != null){
                        controller.onStart();
                    }else {
                        controller = new GemsController(app, gmt(), locale(), gmtId());
                        controller.onStart();
                    }
                }
            });
        }

    }

    public void registerDeviceWrapper() {
        // Collects the four permissions; the names of those for which addPermission returned false
        // are gathered for the message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !reqPermission) {
            reqPermission = true;
            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("Camera");

            if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
                permissionsNeeded.add("Read Phones");

            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");

            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            if (permissionsList.size() > 0) {
                // Example: if camera and write storage are both missing and addPermission returns
                // false for both, the message reads "You need to grant access to Camera, Write
                // Storage", and OK requests every missing permission, not just those two.
                if (permissionsNeeded.size() > 0) {
                    // Need Rationale
                    String message = "You need to grant access to " + permissionsNeeded.get(0);
                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        message = message + ", " + permissionsNeeded.get(i);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            });
                    permissionDialog = builder.create();
                    permissionDialog.show();
                    return;
                }
                // Missing permissions where addPermission returned true are requested at once
                // without the message dialog.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: req code "+requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // perms starts with all four marked granted and is overwritten by the results. For
                // example, results with CAMERA denied show the camera alert. An empty result array
                // leaves CAMERA at its granted placeholder, so the final branch shows the general
                // alert.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Only the camera result drives the outcome. Granting it refreshes the gem balance
                // and records the permission in the session; an interrupted request, with no
                // results, grants nothing.
                if (grantResults.length > 0 && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    if (controller != null){
                        controller.onStart();
                    }else {
                        controller = new GemsController(app, gmt(), locale(), gmtId());
                        controller.onStart();
                    }
                    // Recorded only on a camera grant; a denial does not clear an earlier stored
                    // true.
                    app.getSessionManager().setCameraPermission(true);

                }else if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    makeText(getResources().getString(R.string.permission_alert_camera));
                }
                else {
                    makeText(getResources().getString(R.string.permission_alert));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens the partner-gender chooser with the current stored preference highlighted. "Any" is
     * free; male or female needs more than 10 gems. Without them, the next-update dialog opens and
     * the preference is forced back to "any".
     */
    private void showPrefer(){
        View view = getLayoutInflater().inflate(R.layout.prefer_gender, null);
        LinearLayout bg_any = (LinearLayout) view.findViewById(R.id.bg_item_any);
        LinearLayout male = (LinearLayout) view.findViewById(R.id.bg_male_item);
        LinearLayout female = (LinearLayout) view.findViewById(R.id.bg_item_female);


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        bg_any.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.getSessionManager().setPrefer(anyValue);
                query.id(R.id.txt_cv_gender).text(app.getSessionManager().getPrefer());
                bg_any.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                dialog.dismiss();

            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strictly greater than 10: a balance of 11 accepts female, while exactly 10 falls
                // back to "any".
                if (gems > 10){
                    app.getSessionManager().setPrefer(femaleValue);
                    isFemaleSelected = false;
                    query.id(R.id.txt_cv_gender).text(app.getSessionManager().getPrefer());
                    dialog.dismiss();
                }else {
                    showNextUpdate();
                    app.getSessionManager().setPrefer(anyValue);
                    query.id(R.id.txt_cv_gender).text(app.getSessionManager().getPrefer());
                    dialog.dismiss();
                    isFemaleSelected = false;
                }
            }
        });

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gems > 10){
                    app.getSessionManager().setPrefer(maleValue);
                    query.id(R.id.txt_cv_gender).text(app.getSessionManager().getPrefer());
                    isMaleSelected = false;
                    dialog.dismiss();
                }else {
                    showNextUpdate();
                    app.getSessionManager().setPrefer(anyValue);
                    query.id(R.id.txt_cv_gender).text(app.getSessionManager().getPrefer());
                    dialog.dismiss();
                    isMaleSelected = false;
                }
            }
        });

        // Highlights the entry matching the stored value; when nothing is stored, all three stay
        // white.
        if (app.getSessionManager().getPrefer() != null){
            if (app.getSessionManager().getPrefer().equals(femaleValue)){
                female.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }else if (app.getSessionManager().getPrefer().equals(maleValue)){
                male.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }else if (app.getSessionManager().getPrefer().equals(anyValue)){
                bg_any.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }else {
            bg_any.setBackgroundColor(getResources().getColor(R.color.white));
            female.setBackgroundColor(getResources().getColor(R.color.white));
            male.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Shows the region list with the stored region checked. A click on a premium region needs at
     * least 900 gems; otherwise "Balanced" is stored and the next-update dialog opens. Every
     * outcome closes the dialog.
     */
    private void showRegional(){
        View view = getLayoutInflater().inflate(R.layout.regional_choose, null);
        list = new ArrayList<>();
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_regional);
        adapter = new RegionalAdapter(list, getApplicationContext());
        LinearLayoutManager param = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        rv.setAdapter(adapter);
        rv.setLayoutManager(param);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        final AlertDialog dialog = alert.create();

        adapter.setOnRegionalClickListener(new RegionalAdapter.OnRegionalClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Name and premium flag are taken before the loop, so the gem check below uses the
                // clicked item.
                regional = list.get(position).getName();
                isPremium = list.get(position).isPremium();
                int i = 0;

                // The loop checks only the clicked position and unchecks all others. The storing
                // and dismissing run inside it when the index matches, so they happen once per
                // click.
                for (RegionalModel model : list){
                    if (i == position){
                        model.setChecked(true);

                        if (isPremium){
                            // A balance of 900 unlocks a premium region; 899 stores "Balanced"
                            // instead.
                            if (gems >= 900){
                                app.getSessionManager().setRegional(regional);
                                query.id(R.id.txt_cv_region).text(app.getSessionManager().getRegional());
                                dialog.dismiss();
                            }else {
                                regional = "Balanced";
                                showNextUpdate();
                                app.getSessionManager().setRegional(regional);
                                query.id(R.id.txt_cv_region).text(app.getSessionManager().getRegional());
                                dialog.dismiss();
                            }
                        }else {
                            app.getSessionManager().setRegional(regional);
                            query.id(R.id.txt_cv_region).text(app.getSessionManager().getRegional());
                            dialog.dismiss();
                        }



                    }else {
                        model.setChecked(false);
                    }
                    i++;
                }
                adapter.notifyDataSetChanged();
            }
        });


        // Twenty-two regions; only "Balanced" and "Eastern Europe, Balkan" are free, and their
        // names are exactly what the session stores and the card shows.
        list.add(new RegionalModel("Balanced", false));
        list.add(new RegionalModel("Global", true));
        list.add(new RegionalModel("Indonesia, Southeast Asia", true));
        list.add(new RegionalModel("Brazil", true));
        list.add(new RegionalModel("Central Asia", true));
        list.add(new RegionalModel("Eastern Europe, Balkan", false));
        list.add(new RegionalModel("United States",  true));
        list.add(new RegionalModel("Germany, Switzerland, Austria",  true));
        list.add(new RegionalModel("India",  true));
        list.add(new RegionalModel("Japan", true));
        list.add(new RegionalModel("South Korea",  true));
        list.add(new RegionalModel("Kuwait, UAE, Qatar",  true));
        list.add(new RegionalModel("Latin America",  true));
        list.add(new RegionalModel("Middle East",  true));
        list.add(new RegionalModel("North Africa",  true));
        list.add(new RegionalModel("Saudi Arabia",  true));
        list.add(new RegionalModel("United Kingdom, Skandinavia",  true));
        list.add(new RegionalModel("Taiwan, Hongkong, Singapore",  true));
        list.add(new RegionalModel("Thailand",  true));
        list.add(new RegionalModel("Turkey",  true));
        list.add(new RegionalModel("Vietnam",  true));
        list.add(new RegionalModel("Western Europe",  true));

        // Matching is by exact name, so a stored region not in this list leaves nothing checked.
        for (RegionalModel regionalModel : list){
            if (regionalModel.getName().equals(app.getSessionManager().getRegional())){
                regionalModel.setChecked(true);
            }
        }

        // The adapter was attached while the list was still empty, so it must be told about the
        // added items and the checked flag.
        adapter.notifyDataSetChanged();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Reuses the generic dialog layout with its own texts; the action button closes the dialog and
     * opens ShopActivity.
     */
    private void showGemsDialog(){
        View view = getLayoutInflater().inflate(R.layout.item_dialog, null);

        RandomChatTextView shop = (RandomChatTextView) view.findViewById(R.id.btn_action);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        final AlertDialog dialog = alert.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this, ShopActivity.class));
            }
        });
    }

    /**
     * Same layout as the gems dialog, filled with the update title, text and button label from
     * string resources; the button only closes it.
     */
    private void showNextUpdate(){
        View view = getLayoutInflater().inflate(R.layout.item_dialog, null);

        RandomChatTextView title = (RandomChatTextView) view.findViewById(R.id.title_dialog);
        RandomChatTextView content = (RandomChatTextView) view.findViewById(R.id.content_dialog);
        RandomChatTextView btn = (RandomChatTextView) view.findViewById(R.id.btn_action);



        title.setText(getResources().getString(R.string.title_update));
        content.setText(getResources().getString(R.string.next_update));
        btn.setText(getResources().getString(R.string.btn_select_prefer));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        final AlertDialog dialog = alert.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
