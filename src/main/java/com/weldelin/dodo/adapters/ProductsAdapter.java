/*
 * Pages product entries into a recycler list. load asks the ProductsLoader for the next batch,
 * offset by the items already held, and the reply arrives as a ProductsDetailResponse in onEvent,
 * which hands the products to the base class's processData. Each row is a ProductsItem bound to
 * the entity at its position.
 */
package com.weldelin.dodo.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.weldelin.dodo.entities.ProductsEntity;
import com.weldelin.dodo.items.ProductsItem;
import com.weldelin.dodo.networks.loaders.ProductsLoader;
import com.weldelin.dodo.networks.responses.ProductsDetailResponse;
import com.weldelin.template.adapters.GITBaseRecyclerLoaderAdapter;
import com.weldelin.template.interfaces.LoadingBehaviour;
import com.weldelin.template.items.GITViewGroup;
import com.weldelin.template.items.GITViewWrapper;

public class ProductsAdapter extends GITBaseRecyclerLoaderAdapter<ProductsEntity,GITViewGroup> {

    public ProductsAdapter(Context context, String gmt, String locale, String gmtId, LoadingBehaviour loadingBehaviour){
        super(context, loadingBehaviour);
        this.loader = new ProductsLoader(app, gmt, locale, gmtId, 11);
    }

    @Override
    public void load() {
        loader.load(getItemCount());
    }

    @Override
    protected GITViewGroup onCreateItemView(ViewGroup parent, int viewType) {
        return new ProductsItem(parent.getContext());
    }

    @Override
    public void onBindViewHolder(GITViewWrapper<GITViewGroup> holder, final int position) {
        ((ProductsItem)holder.getView()).bind(getItem(position));
    }

    public void onEvent(ProductsDetailResponse obj) {
        // Other loaders' responses arrive here too; only code 11, the code this adapter's loader
        // was built with, is taken.
        if (obj.getRequestCode() != 11) { return; }

        if (obj.isStatus() && obj.getProduct() != null) {
            processData(obj.getProduct());
        }
    }
}
