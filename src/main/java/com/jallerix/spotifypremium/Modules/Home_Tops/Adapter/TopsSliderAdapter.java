/*
 * RecyclerView adapter listing country names, colouring the entry at currentPosition and passing
 * taps to an optional listener.
 */
package com.jallerix.spotifypremium.Modules.Home_Tops.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerix.spotifypremium.R;

/**
 * The country names of the tops tab in a row; the current country is drawn green, the others
 * black.
 */
public class TopsSliderAdapter extends RecyclerView.Adapter<TopsSliderAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    //Members
    Context context;
    OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first country is highlighted until setCurrentPosition is called.
     */
    int currentPosition;

    private String[] countries;

    public TopsSliderAdapter(Context context, String[] countries) {
        this.context = context;
        this.countries = countries;
    }

    /**
     * Rows bound from now on take their colour from it; rows already shown keep theirs.
     */
    public void setCurrentPosition(int currentPosition) {
        // Calling notifyDataSetChanged afterwards rebinds the visible rows with the new colours.
        this.currentPosition = currentPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_country, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.countryName.setText(countries[position]);
        // For example, with currentPosition 2, row 2 is green and every other row is black.
        holder.countryName.setTextColor(context.getResources().getColor(position == currentPosition ? R.color.greenColor : R.color.black));
    }

    @Override
    public int getItemCount() {
        // Unlike the song adapters, there is no null check, so countries must not be null.
        return countries.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView countryName;

        public ViewHolder(View itemView) {
            super(itemView);
            countryName = (TextView) itemView.findViewById(R.id.tv_countryName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener is set.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
