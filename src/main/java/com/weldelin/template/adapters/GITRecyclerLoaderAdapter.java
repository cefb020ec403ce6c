/*
 * Base recycler adapter that pages entities through a VolleyDataLoader assigned by a subclass. It
 * passes the current item count as the offset and allows one request at a time. The
 * LoadingBehaviour is optional, and load and processData check it for null before they show or
 * dismiss the indicator. Each page is appended and announced with a full notifyDataSetChanged, and
 * a null or empty page ends paging until clearAndLoad resets it.
 */
package com.weldelin.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.weldelin.template.app.GITApplication;
import com.weldelin.template.interfaces.LoadingBehaviour;
import com.weldelin.template.items.GITRecyclerHolder;
import com.weldelin.template.network.loaders.VolleyDataLoader;

import java.util.List;

/**
 * Base adapter for project
 *
 * @param <Entity> entity
 */
public abstract class GITRecyclerLoaderAdapter<Entity, VH extends GITRecyclerHolder> extends RecyclerView.Adapter<VH> {
    protected List<Entity> entities;
    protected Context context;

    protected VolleyDataLoader loader;

    protected GITApplication app;
    protected LoadingBehaviour loading;

    protected boolean needToLoadMore;
    protected boolean isLoading;

    /**
     * constructor
     *
     * @param context - context
     */
    protected GITRecyclerLoaderAdapter(Context context, LoadingBehaviour loadingBehaviour) {
        this.context = context;
        this.loading = loadingBehaviour;
        app = (GITApplication) context.getApplicationContext();

        needToLoadMore = true;
        isLoading = false;
    }


    public void load() {
        if (!isLoading && needToLoadMore) {
            isLoading = true;
            if(loading != null)
                loading.showLoading();
            loader.load(getItemCount());
        }
    }

    /**
     * Resetting isLoading lets the new first-page request go out even while an earlier request is
     * still pending.
     */
    public void clearAndLoad() {
        if (entities != null)
            entities.clear();
        notifyDataSetChanged();
        needToLoadMore = true;
        isLoading = false;
        load();
    }

    protected void processData(List<Entity> data) {
        isLoading = false;
        if(loading != null)
            loading.dismissLoading();
        if (data != null && data.size() > 0) {
            // The first page's list is adopted by reference, and later pages are appended without
            // any duplicate check.
            if (entities == null)
                entities = data;
            else
                entities.addAll(data);
            notifyDataSetChanged();
        } else {
            needToLoadMore = false;
        }
    }


    public void onDestroy() {

        // Clearing in place also empties the list adopted from the first page.
        if (entities != null) {
            entities.clear();
            entities = null;
        }
        if (loader != null) {
            loader.releaseResources();
            loader = null;
        }
        app = null;
        loading = null;
        context = null;
    }

    public Entity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    /**
     * Lets the adapter be registered with EventBus, which needs at least one onEvent method; this
     * one only logs.
     */
    public void onEvent(Void event) {
        Log.i(getClass().getSimpleName(), "Empty event");
    }
}
