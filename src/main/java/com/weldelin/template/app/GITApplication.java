/*
 * Holds process-wide app state and device details, and passes most persisted values through to a
 * single SessionManager. That manager is created on first use and backs the user token, user id,
 * GCM id, UUID, email and quote version, so those survive restarts. Version code and device name
 * are computed once and cached in fields. The update flags, user entity and new-user flag live
 * only in memory. LeakCanary is installed in onCreate, and its RefWatcher is handed out through
 * the static getRefWatcher.
 */
package com.weldelin.template.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.androidquery.callback.BitmapAjaxCallback;
import com.weldelin.template.entities.UserEntity;
import com.google.android.gms.analytics.Tracker;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * @description GITApplication an extension of the class android.app.Application.
 * <p/>
 * <p/>
 * This class is the first component to be created on application start-up even before the creation of the first Activity.
 * <p>It is commonly used to store global state variables, and in single-process mechanisms,
 * it can be used to do static initializations.</p>
 * <p/>
 * <p>Notice that the existence of a global state is discouraged. Moreover, the instances of this class may get killed as soon as
 * they leave the foreground, making the global state non-persistent and not reliable.</p>
 */

public class GITApplication extends Application {

    /**
     * Zero means "not loaded yet", so getVersionCode retries the package lookup on every call
     * until it returns a non-zero value.
     */
    private int versionCode = 0;
    private String deviceName;
    private SessionManager sessionManager;
    private UserEntity userEntity;
    private Tracker tracker;
    /**
     * These flags and updateVersion are never written to SessionManager, so they fall back to
     * false and null whenever the process is recreated.
     */
    private boolean newUser, updateAvailable, updateChecked;
    private String updateVersion;
    private RefWatcher mRefWatcher;

    public static RefWatcher getRefWatcher(Context context) {
        // The cast throws ClassCastException if the application context is not a GITApplication,
        // and the result is null if onCreate has not run yet.
        GITApplication application = (GITApplication) context.getApplicationContext();
        return application.mRefWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The RefWatcher returned by LeakCanary.install is kept so that getRefWatcher can reach it
        // from any Context.
        mRefWatcher = LeakCanary.install(this);
    }

    public SessionManager getSessionManager() {
        // The manager is built once against the application itself and then reused, so every
        // caller shares one preferences file and one editor.
        if (sessionManager == null) {
            sessionManager = new SessionManager(this);
        }
        return sessionManager;
    }

    public int getVersionCode() {
        if (versionCode == 0) {
            try {
                versionCode = retrieveVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    public String getDeviceName() {
        if (deviceName == null) {
            deviceName = retrieveDeviceName();
        }

        return deviceName;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    private int retrieveVersionCode() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    public String getGcmId() {
        return getSessionManager().getGcmId();
    }

    public int getGcmVersionCode() {
        return getSessionManager().getGcmVersionCode();
    }

    public void saveGcmId(String regId) {
        // The GCM id is stored together with the current version code, so getGcmVersionCode
        // reports which build the id was saved under.
        getSessionManager().saveGcmId(regId);
        getSessionManager().saveGcmVersionCode(getVersionCode());
    }

    public void logout() {
        // Only persisted preferences are wiped. The in-memory userEntity, newUser and update
        // fields of this object keep their values.
        getSessionManager().clearSession();
    }

    private String capitalize(String s) {
        String result;
        // Null or empty input gives "", and only the first character is upper-cased, so "abc def"
        // becomes "Abc def".
        if (s != null && s.length() != 0) {
            char first = s.charAt(0);
            if (Character.isUpperCase(first))
                result = s;
            else
                result = Character.toUpperCase(first) + s.substring(1);
        } else
            result = "";

        return result;
    }

    private String retrieveDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If the model already begins with the manufacturer, only the model is used. For example,
        // manufacturer "abc" with model "abc 1" gives "Abc 1", but with model "X1" it gives "Abc
        // X1".
        return model.startsWith(manufacturer) ? this.capitalize(model) : this.capitalize(manufacturer) + " " + model;
    }

    public String getToken() {
        String token = "";
        // SessionManager returns "" for a missing token, so a fresh install or a logged-out
        // session also takes the guest branch.
        if (TextUtils.isEmpty(getSessionManager().getUserToken())) {
            Log.i("Kirim ", "Guest Token");
            token = "YOUR_GUEST_TOKEN";
        } else {
            Log.i("Kirim ", "User Token");
            Log.i(this.getClass().getSimpleName(), "is logged in");
            token = getSessionManager().getUserToken();
        }
        return token;
    }

    @Override
    public void onLowMemory() {
        // The image cache is cleared first to free bitmap memory before the framework's own
        // low-memory handling runs.
        BitmapAjaxCallback.clearCache();
        Log.i("git template APP : ", "Out of memory");
        super.onLowMemory();
    }

    public void setUpdateChecked(boolean updateChecked) {
        this.updateChecked = updateChecked;
    }

    public boolean isUpdateChecked() {
        return updateChecked;
    }

    public int getDevicePlatformVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public String getUUID() {
        String mUUID = "";
        // A null stored value means no id has been made yet. clearSession removes it, so a new id
        // is generated after logout.
        if (getSessionManager().getUUID() == null) {
            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Concatenating with "" turns a null device id into the text "null", which is then
            // appended to the random UUID.
            String tmDevice = "" + tm.getDeviceId();
            mUUID = UUID.randomUUID().toString() + tmDevice;
            // The id is persisted, so later calls return the same string until the preferences are
            // cleared.
            getSessionManager().saveUUID(mUUID);
        } else {
            mUUID = getSessionManager().getUUID();
        }
        return mUUID;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getDeviceEmail() {
        String email = getSessionManager().getEmail();
        // An empty stored email triggers an account scan. The result is saved even when it is
        // still "", so a device with no matching account is scanned again on every call.
        if (email.equals("")) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(this.getApplicationContext()).getAccounts();
            for (Account account : accounts) {
                // The first account whose name both matches the email pattern and contains "gmail"
                // wins, and the rest are skipped.
                if (emailPattern.matcher(account.name).matches() && account.name.contains("gmail")) {
                    email = account.name;
                    break;
                }
            }
            getSessionManager().saveEmail(email);
        }
        return email;
    }

    public String hashingPassword(String pass) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes());

            byte byteData[] = md.digest();

            // Two lowercase hex digits per byte
            StringBuffer hexString = new StringBuffer();
            for (byte byteDatum : byteData) {
                // Adding 0x100 forces three hex digits, and dropping the first keeps two with any
                // leading zero. For example, byte -1 gives 255+256=511, "1ff", then "ff", and byte
                // 10 gives 266, "10a", then "0a".
                hexString.append(Integer.toString((byteDatum & 0xff) + 0x100, 16).substring(1));
            }

            pass = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // If the digest is unavailable, the original pass string is returned unchanged.
            e.printStackTrace();
        }
        return pass;
    }

    public int getUserId() {
        return getSessionManager().getUserId();
    }

    public void saveUserId(int userId) {
        getSessionManager().saveUserId(userId);
    }

    public int getQuoteVersion() {
        return getSessionManager().getQuoteVersion();
    }

    public void saveQuoteVersion(int quoteVersion) {
        getSessionManager().saveQuoteVersion(quoteVersion);
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}
