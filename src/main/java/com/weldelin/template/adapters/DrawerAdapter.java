package com.weldelin.template.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldelin.template.entities.DrawerEntity;
import com.weldelin.template.items.DrawerItem;

import java.util.List;

/**
 * Drawer Adapter use to provides drawer item for drawer list view
 */
public class DrawerAdapter extends BaseAdapter{
	private Context context;
    //entities
    private List<DrawerEntity> menu;

    /**
     * Constructor
     *
     * @param context          -the context of current activity
     * @param menu             -the drawer entries
     */

	public DrawerAdapter(Context context, List<DrawerEntity> menu) {
		this.context = context;
		this.menu = menu;
	}

    /**
     * This adds to the list passed to the constructor. That list must therefore be modifiable, and
     * the caller sees the change.
     */
    public void appendData(List<DrawerEntity> entities){
        menu.addAll(entities);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return menu.size();
	}

	@Override
	public DrawerEntity getItem(int position) {
		return menu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Create a view holder if it doesn't exist,
        DrawerItem holder;
		// A recycled view is cast to DrawerItem, so this list must only ever receive DrawerItem
		// views.
		if (convertView == null) {
			holder = new DrawerItem(context);
		} else {
			// Otherwise just grab a reference to the holder
            holder = (DrawerItem) convertView;
		}
		holder.bind(getItem(position));
		return holder;
	}

    /**
     * When this adapter is destroy, all resources are released
     */
    public void onDestroy() {

        // After this, getCount, getItem and getView throw NullPointerException.
        menu = null;
        context = null;
    }
}
