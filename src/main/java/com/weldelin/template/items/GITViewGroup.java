/*
 * LinearLayout base that inflates the subclass layout into itself, wraps it in AQuery, sets an id
 * and then calls afterViews. On detach, whether real or through manualDetach, it marks itself
 * unavailable and hands itself to LeakCanary's RefWatcher.
 */
package com.weldelin.template.items;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.weldelin.template.app.GITApplication;
import com.squareup.leakcanary.RefWatcher;

public abstract class GITViewGroup extends LinearLayout {

    protected AQuery query;
    protected GITApplication app;
    private boolean viewAvailable;

    protected abstract int layoutResource();
    protected abstract void afterViews();
    protected abstract int[] getReleasedResource();

    public GITViewGroup(Context context) {
        super(context);
        app = (GITApplication)context.getApplicationContext();
        // layoutResource() runs during this constructor, so subclasses must return it without
        // relying on their own fields.
        inflate(context);
        // The id is seconds since the epoch, so two instances built within the same second get the
        // same id.
        setId((int)(System.currentTimeMillis()/1000));
        afterViews();

        viewAvailable = true;
    }

    private void inflate(Context context) {
        View itemView = inflate(context, layoutResource(), this);
        // The cast requires an Activity context and throws ClassCastException otherwise.
        query = new AQuery((Activity) context, itemView);
    }

    public void manualDetach() {
        // Runs the same detach steps, including the RefWatcher watch, even when the view was never
        // attached.
        onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        viewAvailable = false;
        if (query != null) {
            for (int id : getReleasedResource()) {
                // Nothing is released per view here yet.
            }
        }
        super.onDetachedFromWindow();

        // LeakCanary reports this view if it is not garbage collected after detaching.
        RefWatcher refWatcher = GITApplication.getRefWatcher(getContext());
        refWatcher.watch(this);
    }

    public boolean isViewAvailable() {
        return viewAvailable;
    }
}
