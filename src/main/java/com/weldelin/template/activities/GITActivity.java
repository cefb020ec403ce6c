/*
 * Base activity that locks portrait orientation, inflates the subclass layout and binds an
 * optional toolbar. It then calls afterViews, unless the activity is a GITDrawerActivity. It stays
 * registered on the default EventBus only from onResume to onPause, and it tracks whether the
 * instance was restored or has saved its state since the last resume. On destroy it releases the
 * views named by getReleasedResource and, for the task root, clears the AQuery cache.
 */
package com.weldelin.template.activities;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.androidquery.util.Constants;
import com.weldelin.template.R;
import com.weldelin.template.app.GITApplication;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class GITActivity extends ActionBarActivity {
    public String TAG = getClass().getSimpleName();
    protected AQuery query;

    /**
     * Static, so one dialog reference is shared by every activity instance rather than owned by
     * any one of them.
     */
    public static ProgressDialog mProgressDialog;
    protected boolean isLoading;
    protected GITApplication app;
    /**
     * True when onCreate received a saved bundle, meaning the activity was recreated; onPostResume
     * clears it again.
     */
    private boolean isLoadedState;
    /**
     * Set in onSaveInstanceState and cleared in onPostResume, so it reads true only between a
     * state save and the next completed resume.
     */
    private boolean isSavedState;

    @Override
    protected void onCreate(Bundle savedStateInstance) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Check if current instance of activity is restored
        isLoadedState = savedStateInstance != null;

        isSavedState = false;

        super.onCreate(savedStateInstance);
        // inflate the activity's layout
        setContentView(getLayoutResource());
        // The application class must be GITApplication, or this cast throws ClassCastException.
        app = (GITApplication) getApplication();
        query = new AQuery(this);
        //set actionbar to toolbar
        Toolbar toolbar = (Toolbar) query.id(R.id.toolbar).getView();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // GITDrawerActivity subclasses do not get afterViews called from here.
        if (!(this instanceof GITDrawerActivity))
            afterViews();
    }

    public void makeText(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered guard avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        // Because the activity is unregistered here, events posted while it is paused or stopped
        // are not delivered to it.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        isLoadedState = false;
        isSavedState = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        isSavedState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (query != null) {
            // release all resources
            int[] items = getReleasedResource();
            // Each id from getReleasedResource is looked up in the layout. A WebView is stopped,
            // cleared, detached from its clients and destroyed, and any other view is cleared
            // through AQuery.
            for (int id : items) {
                if (query.id(id).getView() instanceof WebView) {
                    final WebView webView = query.id(id).getWebView();
                    webView.stopLoading();
                    webView.clearCache(false);
                    webView.clearHistory();
                    webView.clearFormData();
                    webView.clearMatches();
                    webView.clearSslPreferences();

                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);

                    // Clear tag and destroys webview
                    webView.setTag(Constants.TAG_URL, null);
                    webView.destroyDrawingCache();
                    webView.removeAllViews();
                    webView.destroy();

                } else
                    query.id(id).clear();
            }
            // end release all resources
            query = null;
        }

        if (isTaskRoot()) // clean cache only when the task's root activity is destroyed
            AQUtility.cleanCacheAsync(this);

        // Subclass code that runs after super.onDestroy() can no longer use app.
        app = null;

        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * Initialise the views of layout in java code
     */
    protected abstract void afterViews();

    /**
     * Get the resource layout id of this activity
     */
    protected abstract int getLayoutResource();

    /**
     * Get the array resources for release memory.
     *
     * @return the array of releasing resources
     */
    protected abstract int[] getReleasedResource();

    /**
     * Gives every subclass at least one onEvent subscriber method, which EventBus register
     * requires of any object it registers.
     */
    public void onEvent(Void event) {
        Log.i(getClass().getSimpleName(), "Empty event");
    }

    public void setActionBarBackground (int res) {
        query.id(R.id.toolbar).background(res);
    }

    public Toolbar getToolbar (){
        return (Toolbar) query.id(R.id.toolbar).getView();
    }

    public boolean isSavedState() {
        return isSavedState;
    }

    public boolean isLoadedState() {
        return isLoadedState;
    }

    public String gmt(){
        // Only the current instant is taken from the calendar. SimpleDateFormat formats it in the
        // device's default zone, so pattern Z yields that zone's offset, for example +0700 on a
        // UTC+7 device.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("Z");
        return date.format(currentLocalTime);
    }
    public String locale(){
        // Returns the language's display name, such as English, not a code like en.
        return Locale.getDefault().getDisplayLanguage();
    }
    public String gmtId(){
        return TimeZone.getDefault().getID();
    }
}
