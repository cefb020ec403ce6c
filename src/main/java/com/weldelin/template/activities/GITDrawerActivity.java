/*
 * Fills the drawer in onCreate after the base class has set up the screen. afterViews is called
 * last, so subclasses can rely on the drawer being ready.
 */
package com.weldelin.template.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.weldelin.template.adapters.DrawerAdapter;
import com.weldelin.template.entities.DrawerEntity;
import com.weldelin.template.items.HeaderDrawerItem;

import java.util.List;

/**
 * A GITActivity with a navigation drawer: its layout's drawer list gets a DrawerAdapter over the
 * subclass's entries, under a header bound to the signed-in user when there is one. afterViews()
 * runs once the drawer is filled.
 */
public abstract class GITDrawerActivity extends GITActivity {

    @Override
    protected void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        ListView drawerList = (ListView) findViewById(getDrawerListResource());
        // The header appears only when a user is signed in; without one the list starts with the
        // first entry.
        if (app.getUserEntity() != null) {
            HeaderDrawerItem header = new HeaderDrawerItem(this);
            header.bind(app.getUserEntity());
            // Added before setAdapter, which ListView requires on Android releases before 4.4.
            drawerList.addHeaderView(header);
        }
        drawerList.setAdapter(new DrawerAdapter(this, getDrawerEntities()));
        afterViews();
    }

    /**
     * The id of the ListView in getLayoutResource() that holds the drawer rows.
     */
    protected abstract int getDrawerListResource();

    /**
     * The drawer rows; the list must be modifiable, DrawerAdapter.appendData adds to it.
     */
    protected abstract List<DrawerEntity> getDrawerEntities();
}
