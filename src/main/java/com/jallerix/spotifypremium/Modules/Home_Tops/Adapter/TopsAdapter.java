/*
 * Reuses YTSongAdapter's rows, thumbnails and click handling, but binds the final position as a
 * text-only privacy-policy row instead of a song.
 */
package com.jallerix.spotifypremium.Modules.Home_Tops.Adapter;

import android.content.Context;
import android.view.View;

import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.YTSongAdapter;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

/**
 * Lists the top songs as YTSongAdapter does; the last row is drawn as the privacy-policy row.
 */
public class TopsAdapter extends YTSongAdapter {

    public TopsAdapter(Context context, ArrayList<YTSong> songs) {
        super(context, songs);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With 11 items, positions 0 to 9 show songs and 10 is the policy row, whatever the
        // eleventh item holds.
        if (position < getItemCount() - 1) {
            super.onBindViewHolder(holder, position);
        } else {
            // Dropping the request stops a pending thumbnail for an earlier song from landing on
            // this row; render makes the image visible again when the holder is reused for a song.
            holder.imageRequest = null;
            holder.songImage.setVisibility(View.GONE);
            holder.songTitle.setText(R.string.tops_privacy_policy);
        }
    }
}
