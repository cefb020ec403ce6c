/*
 * Renders one shop product row and turns a tap on its price into a Bundle event. bind stores the
 * entity and fills in its name and price. onClick later reads that stored entity, so bind must run
 * first. It then posts the id, product id and name on the default EventBus.
 */
package com.weldelin.dodo.items;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.weldelin.dodo.R;
import com.weldelin.dodo.ShopActivity;
import com.weldelin.dodo.entities.ProductsEntity;
import com.weldelin.template.items.GITViewGroup;

import de.greenrobot.event.EventBus;

public class ProductsItem extends GITViewGroup implements View.OnClickListener {

    private ProductsEntity entity;
    private Bundle b;

    public ProductsItem(Context context) {
        super(context);
    }

    @Override
    protected int layoutResource() {
        return R.layout.item_shop;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {
        // Only the price view gets this listener, so only a tap on it posts an event.
        query.id(R.id.rv_price).clicked(this);
    }

    public void bind(ProductsEntity entity) {
        this.entity = entity;
        query.id(R.id.item_count_gems).text(entity.getName());
        query.id(R.id.price_gem).text(entity.getPrice());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_price:
                b = new Bundle();
                // The id is sent as text through String.valueOf, so a receiver reading
                // IAP_POSITION gets a string, not a number.
                b.putString(ShopActivity.IAP_POSITION, String.valueOf(entity.getId()));
                b.putString(ShopActivity.PRODUCT_ID, entity.getGoogleProductId());
                b.putString(ShopActivity.NAME, entity.getName());
                EventBus.getDefault().post(b);
                break;
            default:
                break;
        }
    }
}
