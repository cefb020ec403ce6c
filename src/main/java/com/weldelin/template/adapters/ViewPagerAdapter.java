/*
 * Base pager adapter whose subclass assigns a VolleyDataLoader. load requests data from an offset
 * equal to the current page count, and processData adopts the first list or appends later ones
 * before it refreshes the pager.
 */
package com.weldelin.template.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import com.weldelin.template.network.loaders.VolleyDataLoader;

import java.util.List;

/**
 * Base view pager adapter.
 *
 * @param <Entity> entity
 */
public abstract class ViewPagerAdapter<Entity> extends PagerAdapter {

    protected List<Entity> entities;

    protected Context context;

    protected VolleyDataLoader loader;

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void load() {
        loader.load(getCount());
    }
    public void processData(List<Entity> data) {
        if(entities == null)
            entities = data;
        else
            entities.addAll(data);
        notifyDataSetChanged();
    }

    public Entity getItem(int position){
        return entities.get(position);
    }

    @Override
    public int getCount() {
        return entities != null? entities.size(): 0;
    }

    /**
     * Releases the loader's resources and drops all references, so load must not be called
     * afterwards.
     */
    public void onDestroy() {

        loader.releaseResources();
        loader = null;

        context = null;
        entities = null;
    }

}
