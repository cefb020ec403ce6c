/*
 * Navigation drawer row that binds a DrawerEntity's text, selection colour, optional icon and text
 * size into the item_drawer layout.
 */
package com.weldelin.template.items;

import android.content.Context;

import com.weldelin.template.R;
import com.weldelin.template.entities.DrawerEntity;

public class DrawerItem extends GITViewGroup {

    public DrawerItem(Context context) {
        super(context);
    }

    @Override
    public int layoutResource() {
        return R.layout.item_drawer;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[] {
                R.id.tv_drawer_item,
                R.id.iv_drawer_icon,
        };
    }

    @Override
    public void afterViews() {

    }

    public void bind(DrawerEntity drawerEntity) {
        query.id(R.id.tv_drawer_item).text(drawerEntity.getText());

        if (drawerEntity.isSelected()) {
            // textColor applies to the last selected id, tv_drawer_item.
            query.textColor(getResources().getColor(R.color.secondary_color));
        } else {
            query.textColor(getResources().getColor(android.R.color.black));
        }

        // An icon resource above zero counts as present. Without one the text size is not reset,
        // so it keeps its previous value.
        if (drawerEntity.getIconRes() > 0) {
            query.id(R.id.iv_drawer_icon).image(drawerEntity.getIconRes());
            query.id(R.id.tv_drawer_item).textSize(20);
        } else {
            query.id(R.id.iv_drawer_icon).image(android.R.color.transparent);
        }
        // This runs after the icon branch, so a true extension wins: an icon plus extension true
        // ends at size 17, not 20.
        if (drawerEntity.getExtension() instanceof Boolean && ((boolean)drawerEntity.getExtension())) {
            query.id(R.id.tv_drawer_item).textSize(17);
        }
    }
}
