/*
 * Base fragment that inflates the subclass layout, wraps it in AQuery and calls afterViews once
 * the view exists. While it runs it tracks flags for view availability, restored state, saved
 * state and whether it is current. It is registered with EventBus only between onResume and
 * onPause. When its view is destroyed it tears down or clears each view the subclass lists, and
 * after onDestroy it hands itself to LeakCanary's RefWatcher.
 */
package com.weldelin.template.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.androidquery.util.Constants;
import com.weldelin.template.activities.GITActivity;
import com.weldelin.template.app.GITApplication;
import com.squareup.leakcanary.RefWatcher;

import de.greenrobot.event.EventBus;

public abstract class GITFragment extends Fragment {

    protected AQuery query;
    protected GITApplication app;
    /**
     * isLoadedState is set on a restore and isSavedState in onSaveInstanceState; onResume clears
     * both. isViewAvailable is true from onCreateView until onDestroyView, and isCurrent changes
     * only through setCurrent.
     */
    private boolean isLoadedState, isCurrent, isViewAvailable, isSavedState;
    public String TAG = getClass().getSimpleName();

    protected abstract int getLayoutResource();
    protected abstract void afterViews();
    protected abstract int[] getReleasedResource();
    public abstract void setDataMessage(Bundle bundle);

    public GITFragment() {
        // A retained instance survives activity recreation, so onCreate and onDestroy are skipped
        // then, while the view callbacks still run.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log("onCreate");
        // A non-null bundle means the fragment is being restored; the flag lasts until the next
        // onResume.
        if (savedInstanceState != null) {
            isLoadedState = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log("onCreateView");
        // The container is not attached here because the fragment manager adds the view itself.
        final View view = inflater.inflate(getLayoutResource(), container, false);
        query = new AQuery(getActivity(), view);
        isViewAvailable = true;
        return view;
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
        // Pairs with unregister in onPause so events reach only a resumed fragment.
        EventBus.getDefault().register(this);
        isLoadedState = false;
        isSavedState = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        log("onPause");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        log("onSaveInstanceState");
        // From here until the next onResume, isSavedState() reports true.
        isSavedState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        log("onDestroyView");
        // Cleared before super so the flag already reads false while teardown runs.
        isViewAvailable = false;
        super.onDestroyView();
        if (query != null) {
            // WebViews are stopped, cleared, destroyed and removed from the root; every other
            // listed view is cleared through AQuery.
            for (int id : getReleasedResource()) {
                if (query.id(id).getView() instanceof WebView) {
                    final WebView wv = query.id(id).getWebView();
                    wv.stopLoading();
                    wv.clearCache(false);
                    wv.clearHistory();
                    wv.clearFormData();
                    wv.clearMatches();
                    wv.clearSslPreferences();
                    wv.setWebChromeClient(null);
                    wv.setWebViewClient(null);
                    // Clear the URL tag AQuery keeps on the view
                    wv.setTag(Constants.TAG_URL, null);
                    wv.destroyDrawingCache();
                    wv.removeAllViews();
                    wv.destroy();
                    if (getView() instanceof ViewGroup) {
                        ((ViewGroup)getView()).removeView(wv);
                    }
                } else query.id(id).clear();
            }
            // Nulling query lets a second call skip the loop. Subclasses must not use query again
            // until onCreateView rebuilds it.
            query = null;
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        log("onViewStateRestored");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log("onViewCreated");
        // Runs after onCreateView, so query is already set for afterViews.
        afterViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the activity's application is a
        // GITApplication.
        app = (GITApplication)activity.getApplication();
        log("onAttach");
    }

    @Override
    public void onDetach() {
        app = null;
        super.onDetach();
        log("onDetach");
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        log("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        // LeakCanary reports the fragment if it is not garbage collected after destruction.
        RefWatcher refWatcher = GITApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    public boolean isViewAvailable() {
        log("isViewAvailable " + isViewAvailable);
        return isViewAvailable;
    }

    protected boolean isSavedState() {
        final FragmentActivity a = getActivity();
        // Returns true if either the host GITActivity or this fragment flags saved state; under
        // any other activity only the fragment's own flag counts.
        return (a instanceof GITActivity) ? (((GITActivity) a).isSavedState() || isSavedState) : isSavedState;
    }

    protected boolean isLoadedState() {
        final FragmentActivity a = getActivity();
        return (a instanceof GITActivity) ? (((GITActivity) a).isLoadedState() || isLoadedState) : isLoadedState;
    }

    public void setCurrent(boolean current) {
        this.isCurrent = current;
    }

    protected boolean isCurrent() {
        return isCurrent;
    }

    /**
     * A no-op handler, so the class always has an onEvent method for EventBus register to accept.
     */
    public void onEvent(Void nullVoid) {}

    private void log(String msg) {
        // Logs at error level, tagged with the concrete class name.
        Log.e(getClass().getSimpleName(), this + ", " + msg);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(boolean toOpen, Bundle bundle);
    }
}
