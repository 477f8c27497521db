/*
 * Feeds a RecyclerView from a list of songs, one cell_song row each. The constructor's two flags
 * decide whether rows show a 1-based number with a black title, and whether the rl_minus area is
 * shown. onBindViewHolder looks up the song and hands it to ViewHolder.render, and row taps reach
 * the listener set through setOnItemClickListener.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

public class PlaylistDetailAdapter extends RecyclerView.Adapter<PlaylistDetailAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    //Members
    Context context;
    OnItemClickListener itemClickListener;
    boolean isNumVisible = false;
    boolean isEditable = false;

    private ArrayList<Song> songs;

    public PlaylistDetailAdapter(Context context, ArrayList<Song> songs, boolean isNumVisible, boolean isEditable) {
        this.context = context;
        // Keeps the caller's list reference, so later changes to that list are what the adapter
        // reads. The caller must report those changes with the RecyclerView notify methods.
        this.songs = songs;
        this.isNumVisible = isNumVisible;
        this.isEditable = isEditable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only ever set to VISIBLE here. When isNumVisible is false, the number keeps the
        // visibility it was inflated with from cell_song.
        if (isNumVisible){
           holder.songNumber.setVisibility(View.VISIBLE);
        }


        Song song = songs.get(position);

        holder.render(song, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return songs != null ? songs.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView songTitle;
        TextView songNumber;
        RelativeLayout rl_minus;

        public ViewHolder(View itemView) {
            super(itemView);

            songTitle = (TextView) itemView.findViewById(R.id.songTitle);
            songNumber = (TextView) itemView.findViewById(R.id.songNumber);
            rl_minus = (RelativeLayout) itemView.findViewById(R.id.rl_minus);
            itemView.setOnClickListener(this);
        }

        public void render(Song song, int position){
            songTitle.setText(song.getName());

            if (isNumVisible){
                // Numbers are 1-based: position 0 shows 1 and position 4 shows 5.
                songNumber.setText(String.valueOf(position + 1));
                songTitle.setTextColor(context.getResources().getColor(R.color.black));

            }

            // Visibility is set in both branches, so a reused holder never keeps a value from an
            // earlier bind.
            if (isEditable){
                rl_minus.setVisibility(View.VISIBLE);
            }else {
                rl_minus.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener != null){
                // getAdapterPosition is read at tap time, so it reflects moves since binding. It
                // can be RecyclerView.NO_POSITION (-1) while an update is pending, and that value
                // is passed on unchanged.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
