/*
 * A RecyclerView adapter that lists YTSong rows, each with a title, description, thumbnail and
 * checkbox, and lets the user pick which songs are selected. The checked state lives in an
 * adapter-level map keyed by song, not in the views, so it survives view recycling. Every song
 * starts checked when the adapter is built. ViewHolder.render copies the stored state into the
 * checkbox and starts an ImageQueue thumbnail request; the holder ignores download results that
 * are not for its current request. getSelectedSongs reads the map back in the songs' original
 * order.
 */
package com.jallerix.spotifypremium.Modules.Converter.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.igenius.customcheckbox.CustomCheckBox;

public class ConvertedSongsAdapter extends RecyclerView.Adapter<ConvertedSongsAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler {

        ImageView songImage;
        TextView songTitle;
        TextView songDescription;
        CustomCheckBox checkBox;

        GenericImageRequest imageRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            songImage = (ImageView) itemView.findViewById(R.id.song_image);
            songTitle = (TextView) itemView.findViewById(R.id.song_title);
            songDescription = (TextView) itemView.findViewById(R.id.song_description);
            checkBox = (CustomCheckBox) itemView.findViewById(R.id.custom_checkbox);
            itemView.setOnClickListener(this);
        }

        public void render(YTSong song, int position) {

            // The listener is detached first so that setting the restored state does not fire the
            // previous binding's listener and overwrite the map.
            checkBox.setOnCheckedChangeListener(null);


            if (mChecked.containsKey(song)) {
                checkBox.setChecked(mChecked.get(song));
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomCheckBox customCheckBox, boolean isChecked) {
                    // The song is looked up by the holder's adapter position when the box is
                    // toggled, not by the song captured at bind time, so the entry matches the row
                    // as it currently stands.
                    ConvertedSongsAdapter.this.mChecked.put(ConvertedSongsAdapter.this.songs.get(getAdapterPosition()), isChecked);
                }
            });

            songTitle.setText(song.getTitle());
            songDescription.setText(song.getDescription());

            String key = Uri.parse(song.getImage_url()).getLastPathSegment();

            imageRequest = new GenericImageRequest(song.getImage_url(), new String[]{"Converted"}, key, 200);
            ImageQueue.shared.perform(ConvertedSongsAdapter.this.context, imageRequest, true, this);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public void imageDownloadSuccess(String uuid, Bitmap bitmap) {
            // A recycled holder may receive a late result for an earlier song; comparing UUIDs
            // with the current request drops such stale bitmaps.
            if (imageRequest != null && imageRequest.getUUID().equals(uuid))
                songImage.setImageBitmap(bitmap);
        }

        @Override
        public void imageDownloadError(String uuid) {

        }
    }

    Context context;
    private ArrayList<YTSong> songs;
    /**
     * Lookups use YTSong's equals and hashCode, so songs that compare equal share one checked
     * entry.
     */
    private HashMap<YTSong, Boolean> mChecked;

    public ConvertedSongsAdapter(Context context, ArrayList<YTSong> songs) {
        this.context = context;
        this.songs = songs;

        // LinkedHashMap keeps insertion order, which makes getSelectedSongs return songs in the
        // order of the list given to the constructor.
        mChecked = new LinkedHashMap<>();

        for (YTSong song : this.songs) {
            mChecked.put(song, true);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_converted_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(songs.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder is never called against a
        // null list.
        return (this.songs != null && this.songs.size() > 0)? this.songs.size() : 0;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping the request makes any download still in flight fail the UUID check, and
        // clearing the bitmap stops the old thumbnail showing in the reused row.
        holder.imageRequest = null;
        holder.songImage.setImageBitmap(null);
    }

    public ArrayList<YTSong> getSelectedSongs() {
        // Only entries whose value is true are returned; the result is a new list, so changes to
        // it do not affect the adapter.
        ArrayList<YTSong> selected_songs = new ArrayList<>();

        for (Map.Entry<YTSong, Boolean> item : mChecked.entrySet()) {
            if (item.getValue()) {
                selected_songs.add(item.getKey());
            }
        }

        return selected_songs;
    }
}
