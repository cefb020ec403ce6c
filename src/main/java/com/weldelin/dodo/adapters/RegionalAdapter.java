/*
 * Lists regions as rows with a name, a premium icon shown only for premium entries, and a
 * background that marks checked entries in the primary color and the rest in white. A row tap
 * passes its bind-time position to the listener given through setOnRegionalClickListener, which
 * must be set before any row is tapped. The adapter only reads the checked and premium flags, so a
 * new selection appears only after the models change and the rows are rebound.
 */
package com.weldelin.dodo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldelin.dodo.Model.RegionalModel;
import com.weldelin.dodo.R;
import com.weldelin.dodo.helpers.RandomChatTextView;

import java.util.List;

public class RegionalAdapter extends RecyclerView.Adapter<RegionalAdapter.ViewHolder> {

    Context context;
    private OnRegionalClickListener onRegionalClickListener;
    List<RegionalModel> list;


    public RegionalAdapter(List<RegionalModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RegionalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_regional, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RegionalAdapter.ViewHolder holder, final int position) {
        RegionalModel data = list.get(position);

        holder.regional.setText(data.getName());


        // Both branches set a value because a recycled holder keeps whatever the row it last
        // showed left behind.
        if (data.isPremium()){
            holder.gem.setVisibility(View.VISIBLE);
        }else{
            holder.gem.setVisibility(View.GONE);
        }

        // The same holds for the background: every bind paints it, checked or not.
        if (data.isChecked()){
            holder.bgItem.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }

        else{
            holder.bgItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The captured position is the bind-time index; if items move without a rebind, a tap
        // reports the old one.
        holder.bgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegionalClickListener.onClick(view,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RandomChatTextView regional;
        ImageView gem;
        LinearLayout bgItem;

        public ViewHolder(View itemView) {
            super(itemView);
            regional = (RandomChatTextView) itemView.findViewById(R.id.txt_regional);
            gem = (ImageView) itemView.findViewById(R.id.iv_premium);
            bgItem = (LinearLayout) itemView.findViewById(R.id.bg_item);

        }

    }

    public void setOnRegionalClickListener(OnRegionalClickListener onRegionalItemListener){
        this.onRegionalClickListener = onRegionalItemListener;

    }

    public interface OnRegionalClickListener{
        void onClick(View view, int position);
    }
}
