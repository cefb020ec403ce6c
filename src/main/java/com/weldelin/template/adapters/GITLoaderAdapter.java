/*
 * Base list adapter that pages entities through a VolleyDataLoader assigned by a subclass, offset
 * by the current count, and shows the loading indicator while a request is pending. The context
 * passed in must implement LoadingBehaviour, because the constructor casts it. processData hides
 * the indicator, appends the page, and ends paging when a page comes back empty.
 */
package com.weldelin.template.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.weldelin.template.app.GITApplication;
import com.weldelin.template.interfaces.LoadingBehaviour;
import com.weldelin.template.network.loaders.VolleyDataLoader;

import java.util.List;

/**
 * Base adapter for project
 *
 * @param <Entity> entity
 */
public abstract class GITLoaderAdapter<Entity> extends BaseAdapter {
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
	protected GITLoaderAdapter(Context context) {
        this.context = context;
        app = (GITApplication) context.getApplicationContext();

        // Throws ClassCastException if the context does not implement LoadingBehaviour.
        loading = (LoadingBehaviour) context;

        needToLoadMore = true;
        isLoading = false;
    }


    public void load() {
        if (!isLoading && needToLoadMore) {
            isLoading = true;
            loading.showLoading();
            loader.load(getCount());
        }
    }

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
        loading.dismissLoading();
        // A null page leaves needToLoadMore true, so a later load can try again; only an empty
        // list stops paging.
        if (data != null) {
            if (data.size() <= 0) {
                needToLoadMore = false;
            } else {
                if(entities == null)
                    entities = data;
                else
                    entities.addAll(data);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * The list reference is dropped without being cleared, unlike the recycler adapters, so a list
     * adopted from the first page keeps its contents.
     */
    public void onDestroy() {

        app = null;
        loading = null;
        context = null;
        entities = null;

        if(loader != null) {
            loader.releaseResources();
            loader = null;
        }
    }

	@Override
	public Entity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public int getCount() {
		return entities != null ? entities.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
