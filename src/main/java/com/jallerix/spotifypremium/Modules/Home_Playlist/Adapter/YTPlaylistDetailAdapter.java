/*
 * RecyclerView adapter that shows each YTSong title in a cell_song row and forwards row taps to an
 * optional listener. Edit mode is fixed when the adapter is built.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

/**
 * Lists the songs of a YouTube playlist in the song cell of PlaylistDetailAdapter; edit mode shows
 * the minus mark on every row.
 */
public class YTPlaylistDetailAdapter extends RecyclerView.Adapter<YTPlaylistDetailAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    //Members
    Context context;
    OnItemClickListener itemClickListener;
    /**
     * Set only by the constructor; switching mode means building a new adapter.
     */
    boolean isEditable = false;

    private ArrayList<YTSong> songs;

    /**
     * The list is held as given, not copied, so later changes to it show after a notify call.
     */
    public YTPlaylistDetailAdapter(Context context, ArrayList<YTSong> songs, boolean isEditable) {
        this.context = context;
        this.songs = songs;
        this.isEditable = isEditable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.songTitle.setText(songs.get(position).getTitle());
        // Set in both branches because a recycled row keeps whatever visibility it had before.
        holder.rl_minus.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return songs != null ? songs.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * An inner class, so each holder reaches its adapter's itemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView songTitle;
        RelativeLayout rl_minus;

        public ViewHolder(View itemView) {
            super(itemView);
            songTitle = (TextView) itemView.findViewById(R.id.songTitle);
            rl_minus = (RelativeLayout) itemView.findViewById(R.id.rl_minus);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener is set; getAdapterPosition gives the row's current
            // place in the data, which can differ from the position it was bound at.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
