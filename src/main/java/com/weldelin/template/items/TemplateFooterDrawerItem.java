/*
 * Footer drawer row that inflates item_footer_drawer and shows a logo the subclass supplies.
 */
package com.weldelin.template.items;

import android.content.Context;

import com.weldelin.template.R;

public abstract class TemplateFooterDrawerItem extends GITViewGroup {

    public TemplateFooterDrawerItem(Context context) {
        super(context);
    }

    @Override
    public int layoutResource() {
        return R.layout.item_footer_drawer;
    }

    @Override
    public void afterViews() {
        // Runs from the base constructor, so getLogoIcon must not depend on subclass fields.
        query.id(R.id.iv_logo_footer).image(getLogoIcon());
    }

    protected abstract int getLogoIcon();
}
