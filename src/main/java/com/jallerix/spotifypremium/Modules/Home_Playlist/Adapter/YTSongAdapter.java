/*
 * RecyclerView adapter listing YTSong items with thumbnail and title, used directly and through
 * TopsAdapter. Each holder starts its own ImageQueue request when bound and shows the result only
 * if the callback's UUID matches its current request, so a reused row never shows an earlier
 * song's picture. onViewRecycled drops the request and clears the picture. Row taps go to an
 * optional listener.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter;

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

/**
 * Lists YouTube videos with picture and title.
 */
public class YTSongAdapter extends RecyclerView.Adapter<YTSongAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    //Members
    Context context;
    OnItemClickListener itemClickListener;

    /**
     * Held as given, not copied; null gives zero rows.
     */
    private ArrayList<YTSong> songs;

    public YTSongAdapter(Context context, ArrayList<YTSong> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ytsong, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All binding, including the thumbnail request, happens in render.
        holder.render(songs.get(position));
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // With the request cleared, a late callback for the old song fails the UUID check in
        // imageDownloadSuccess; clearing the bitmap keeps the old picture from showing while the
        // new one loads.
        holder.imageRequest = null;
        holder.songImage.setImageBitmap(null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ImageHandler, View.OnClickListener {

        public ImageView songImage;
        public TextView songTitle;
        public GenericImageRequest imageRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            songImage = (ImageView) itemView.findViewById(R.id.ytsong_image);
            songTitle = (TextView) itemView.findViewById(R.id.ytsong_title);
            itemView.setOnClickListener(this);
        }

        public void render(YTSong song) {
            // Reset on every bind because TopsAdapter hides the image on its last row and holders
            // are reused.
            songImage.setVisibility(View.VISIBLE);
            songTitle.setText(song.getTitle());

            // Thumbnails of different videos share file names, so the video id leads the key.
            String key = song.getVideo_id() + Uri.parse(song.getImage_url()).getLastPathSegment();
            // For example, video id "abc" and thumbnail path ending "hqdefault.jpg" give the key
            // "abchqdefault.jpg".
            imageRequest = new GenericImageRequest(song.getImage_url(), new String[]{"Videos"}, key, 200);
            // This holder is the handler, so the result arrives in imageDownloadSuccess or
            // imageDownloadError below.
            ImageQueue.shared.perform(context, imageRequest, false, this);
        }

        @Override
        public void imageDownloadSuccess(String uuid, Bitmap image) {
            // Only the holder's current request may set the picture; after a rebind or recycle an
            // older request's UUID no longer matches.
            if (imageRequest != null && imageRequest.getUUID().equals(uuid)) {
                songImage.setImageBitmap(image);
            }
        }

        @Override
        public void imageDownloadError(String uuid) {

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
