/*
 * Shows gem packs in a RecyclerView, binding each model's gem count and price into an item_shop
 * row. A tap on a row's price card becomes a Bundle posted on the default EventBus, carrying the
 * tapped position as a string under ShopActivity.IAP_POSITION, so the subscriber must map it back
 * into the same list. The adapter registers itself on the bus while rows are on screen and
 * unregisters when a row or the whole list leaves the window.
 */
package com.weldelin.dodo.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldelin.dodo.Model.GemsModel;
import com.weldelin.dodo.R;
import com.weldelin.dodo.ShopActivity;
import com.weldelin.dodo.helpers.RandomChatTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GemsAdapter extends RecyclerView.Adapter<GemsAdapter.ViewHolder>{
    Context context;
    private List<GemsModel> gemsList;
    /**
     * Replaced by a fresh Bundle on each tap, so it only holds the latest post.
     */
    Bundle bundle;


    public GemsAdapter(List<GemsModel> gemsList, Context context) {
        this.gemsList = gemsList;
        this.context = context;
    }




    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs for each row that attaches, and the check keeps the adapter to a single
        // registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Any one row leaving the window unregisters the whole adapter while other rows may stay
        // visible; the next row to attach registers it again.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Closing the screen detaches the list, not each row, so the list's detach unregisters too.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if(EventBus.getDefault().isRegistered(GemsAdapter.this)){
                    EventBus.getDefault().unregister(GemsAdapter.this);
                }
            }
        });
    }

    /**
     * While registered, this receives every Bundle posted on the default bus, the adapter's own
     * price taps included, and ignores them.
     */
    public void onEvent(Bundle obj){

    }

    @Override
    public GemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_shop, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GemsAdapter.ViewHolder holder, int position) {
        GemsModel data = gemsList.get(position);

        holder.gems.setText(data.getGems());
        holder.price.setText(data.getPrice());
    }

    @Override
    public int getItemCount() {
        return gemsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RandomChatTextView gems;
        private RandomChatTextView price;
        private CardView rvPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            gems = (RandomChatTextView) itemView.findViewById(R.id.item_count_gems);
            price = (RandomChatTextView) itemView.findViewById(R.id.price_gem);
            rvPrice = (CardView) itemView.findViewById(R.id.rv_price);
            rvPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bundle = new Bundle();
                    // getAdapterPosition is the row's current index, or RecyclerView.NO_POSITION
                    // (-1) while the row is being removed, and is posted as is.
                    bundle.putString(ShopActivity.IAP_POSITION, String.valueOf(getAdapterPosition()));
                    EventBus.getDefault().post(bundle);


                }
            });

        }
    }
}
