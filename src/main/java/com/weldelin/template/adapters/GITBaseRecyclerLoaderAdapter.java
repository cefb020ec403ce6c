/*
 * Base recycler adapter that fetches pages through a VolleyDataLoader supplied by a subclass,
 * using the current item count as the offset, and adds each page with a range insertion. The
 * isLoading flag allows one request at a time, and needToLoadMore stops paging once an empty or
 * null page arrives. processData receives each page and updates both flags. Subclasses create the
 * item views through onCreateItemView, and this class wraps them in GITViewWrapper.
 */
package com.weldelin.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.entities.BaseEntity;
import com.weldelin.template.interfaces.LoadingBehaviour;
import com.weldelin.template.items.GITViewWrapper;
import com.weldelin.template.network.loaders.VolleyDataLoader;

import java.util.List;

/**
 * Base recycler adapter for the project that loads entities page by page
 *
 * @param <Entity> entity
 */
public abstract class GITBaseRecyclerLoaderAdapter<Entity extends BaseEntity, V extends View> extends RecyclerView.Adapter<GITViewWrapper<V>> {
    protected List<Entity> entities;
    protected Context context;

    /**
     * Never assigned here, so a subclass must set it before load or cancelLoading is called.
     */
    protected VolleyDataLoader loader;

    protected GITApplication app;
    protected LoadingBehaviour loading;


    protected boolean needToLoadMore;
    protected boolean isLoading;

    protected AQuery query;

    protected GITBaseRecyclerLoaderAdapter(Context context, LoadingBehaviour loadingBehaviour) {
        this.context = context;
        this.loading = loadingBehaviour;

        query = new AQuery(this.context);
        // The application context must be a GITApplication, or this cast throws.
        app = (GITApplication) context.getApplicationContext();

        needToLoadMore = true;
        isLoading = false;
    }


    /**
     * Allows one request at a time, offset by the current count, e.g. load(20) after 20 items.
     * processData clears isLoading when the page arrives.
     */
    public void load() {
        if (!isLoading && needToLoadMore) {
            isLoading = true;
            loader.load(getItemCount());
        }
    }

    /**
     * Empties the list in place and resets both flags, so the first page is requested again at
     * offset 0 even if a request was pending.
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
        if (data != null && data.size() > 0) {
            // Captured before appending so that the insertion starts at the old end: 20 items plus
            // a 10-item page gives notifyItemRangeInserted(20, 10).
            int oldLength = getItemCount();
            // The first page's list is adopted by reference, and later pages are appended to it.
            if(entities == null)
                entities = data;
            else {
                // skip a page that was already appended
                if(entities.size() > 0
                        && entities.get(0).getId() == data.get(0).getId())
                    return;
                entities.addAll(data);
            }
            notifyItemRangeInserted(oldLength, data.size());
        } else {
            needToLoadMore = false;
        }
    }


    /**
     * Clearing in place also empties the list adopted from the first page before the reference is
     * dropped.
     */
    public void onDestroy() {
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

    public void cancelLoading() {
        Log.i(getClass().getSimpleName(), "onCancelLoading isLoading = " + isLoading);
        if (isLoading) {
            isLoading = false;
            loader.cancel();
            loading.dismissLoading();
        }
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

    @Override
    public final GITViewWrapper<V> onCreateViewHolder(ViewGroup parent,  int viewType) {
        return new GITViewWrapper<V>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);
}
