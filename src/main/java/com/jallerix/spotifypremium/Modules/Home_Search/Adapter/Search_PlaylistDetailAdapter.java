/*
 * Lists a playlist's songs as text-only rows from cell_song, with no image loading. A flag fixed
 * at construction decides whether each row also shows a 1-based number and a black title. Clicks
 * are forwarded with the adapter position to an optional listener.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

public class Search_PlaylistDetailAdapter extends RecyclerView.Adapter<Search_PlaylistDetailAdapter.ViewHolder> {

    private ArrayList<Song> songs;
    Context context;
    /**
     * The flag is set only through the constructor, so every row in one adapter uses the same
     * mode.
     */
    boolean isNumVisible = false;
    OnItemClickListener itemClickListener;

    public Search_PlaylistDetailAdapter(Context context, ArrayList<Song> items, boolean isNumVisible) {
        this.context = context;
        this.songs = items;
        this.isNumVisible = isNumVisible;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_song,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isNumVisible) {
            // This only ever makes the number visible. When the flag is false, the view keeps
            // whatever visibility the layout gives it.
            holder.songNumber.setVisibility(View.VISIBLE);
        }
        holder.render(songs.get(position), position);
    }


    @Override
    public int getItemCount() {
        // Only a null list is special here; an empty list simply returns 0.
        if(songs != null)
            return songs.size();
        else
            return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView songTitle, songNumber;
        public ViewHolder(View itemView) {
            super(itemView);
            songTitle = (TextView)itemView.findViewById(R.id.songTitle);
            songNumber = (TextView)itemView.findViewById(R.id.songNumber);
            itemView.setOnClickListener(this);
        }

        public void render(Song song, int numero){
            songTitle.setText(song.getName());

            if (isNumVisible){
                // The number is 1-based, so position 0 shows 1 and position 4 shows 5.
                songNumber.setText(String.valueOf(numero + 1));
                // The black title color is applied only in numbered mode.
                songTitle.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        @Override
        public void onClick(View view) {
            // Clicks are ignored when no listener is set. getAdapterPosition can be
            // RecyclerView.NO_POSITION while the list is changing.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemView,getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
