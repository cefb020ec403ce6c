/*
 * The type parameter keeps the item view's own class, so getView returns it without a cast; the
 * same view is also itemView.
 */
package com.weldelin.template.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A ViewHolder that only holds its item view.
 */
public class GITViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    private final V view;

    public GITViewWrapper(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
