/*
 * Base RecyclerView holder that wraps the item view in AQuery and takes the application object
 * from its context. It calls afterViews inside this constructor, before subclass field
 * initializers have run.
 */
package com.weldelin.template.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.androidquery.AQuery;
import com.weldelin.template.app.GITApplication;

public abstract class GITRecyclerHolder extends RecyclerView.ViewHolder {

    protected AQuery query;
    protected GITApplication app;

    protected abstract void afterViews();
    protected abstract int[] getReleasedResource();

    public GITRecyclerHolder(View itemView) {
        super(itemView);
        query = new AQuery(itemView);
        // The cast throws ClassCastException unless the application context is a GITApplication.
        app = (GITApplication) itemView.getContext().getApplicationContext();
        afterViews();
    }
}
