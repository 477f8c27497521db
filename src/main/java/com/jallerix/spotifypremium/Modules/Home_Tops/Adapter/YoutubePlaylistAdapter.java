/*
 * Shows YouTube playlists as RecyclerView rows, each with the playlist's title and a cover image
 * fetched in the background. Each ViewHolder starts its image request in render and passes itself
 * as the ImageHandler, so the answer returns to the holder that asked. The holder keeps its
 * current request, so imageDownloadSuccess can ignore a late answer meant for a row it showed
 * earlier. onViewRecycled clears that request and the image, and row clicks go through the holder
 * to the adapter-wide listener.
 */
package com.jallerix.spotifypremium.Modules.Home_Tops.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;
import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Utils.Utils;

import java.util.ArrayList;

/**
 * Lists YouTube playlists with a title and a cover image loaded through ImageQueue.
 */
public class YoutubePlaylistAdapter extends RecyclerView.Adapter<YoutubePlaylistAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    //Members
    Context context;
    /**
     * Stays null until setOnItemClickListener is called; until then onClick does nothing.
     */
    OnItemClickListener itemClickListener;

    /**
     * Kept as the caller's own reference, and may be null, in which case getItemCount reports no
     * rows.
     */
    private ArrayList<Playlist> playlists;

    public YoutubePlaylistAdapter(Context context, ArrayList<Playlist> playlists) {
        this.context = context;
        this.playlists = playlists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_youtube_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(playlists.get(position));
    }

    @Override
    public int getItemCount() {
        return playlists != null ? playlists.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Nulling the request makes imageDownloadSuccess drop any answer still pending for the old
        // row. Clearing the bitmap keeps the old cover from showing on the row bound next.
        holder.imageRequest = null;
        holder.playlistImage.setImageBitmap(null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ImageHandler, View.OnClickListener {

        ImageView playlistImage;
        TextView playlistTitle;
        GenericImageRequest imageRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            playlistImage = (ImageView) itemView.findViewById(R.id.playlist_image);
            playlistTitle = (TextView) itemView.findViewById(R.id.playlist_title);
            itemView.setOnClickListener(this);
        }

        public void render(Playlist playlist) {
            playlistTitle.setText(playlist.getSnippet().getTitle());

            // Same folder and key as YTPlaylistDetailFragment, so the sheet finds the cached file.
            String url = playlist.getSnippet().getThumbnails().getDefault().getUrl();
            // The cache key is the playlist id followed by the last path segment of the thumbnail
            // URL. Two playlists whose thumbnails share a file name therefore get different keys.
            imageRequest = new GenericImageRequest(url, new String[]{"Content"}, playlist.getId() + Uri.parse(url).getLastPathSegment(), 200);
            ImageQueue.shared.perform(context, imageRequest, false, this);
        }

        @Override
        public void imageDownloadSuccess(String uuid, Bitmap image) {
            // A bitmap is drawn only when its UUID matches the holder's current request, so a
            // request replaced by a later render, or dropped on recycling, never paints this row.
            // The image is shown cut to a circle.
            if (imageRequest != null && imageRequest.getUUID().equals(uuid)) {
                playlistImage.setImageBitmap(Utils.getCroppedBitmap(image));
            }
        }

        @Override
        public void imageDownloadError(String uuid) {
            playlistImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.albumplaceholder));
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition is read at click time, so the listener gets the row's current
                // place in the adapter.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
