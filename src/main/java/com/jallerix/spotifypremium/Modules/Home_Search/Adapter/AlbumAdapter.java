/*
 * Shows album search results as RecyclerView rows. Each row is inflated from cell_album, filled
 * from an Album by its ViewHolder, and given a cover image fetched through the shared ImageQueue.
 * The holder keeps the request it last issued, and the download callbacks paint only when the
 * reported uuid matches that request. onViewRecycled nulls the request and blanks the image, so
 * results that arrive late for an old binding are ignored. Row clicks go to a listener set by
 * setOnItemClickListener, together with the adapter position.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Adapter;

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
import com.jallerix.spotifypremium.Entity.Album;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * The adapter keeps the list as given. Every element must be an Album, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    private ArrayList<Object> albums;
    Context context;
    OnItemClickListener itemClickListener;

    public AlbumAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.albums = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_album, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All text and image work is done by render, which also replaces the holder's pending
        // image request.
        holder.render((Album) albums.get(position));
    }


    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping the request makes imageDownloadSuccess ignore a callback still in flight for
        // the previous item. Clearing the bitmap stops the old cover from showing on the next item
        // bound here.
        holder.imageRequest = null;
        holder.playlistImage.setImageBitmap(null);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (albums != null && albums.size() > 0)
            return albums.size();
        else
            return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler {
        ImageView playlistImage;
        TextView trackTitle;
        TextView trackArtists;

        GenericImageRequest imageRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            playlistImage = (ImageView) itemView.findViewById(R.id.playlist_image);
            trackTitle = (TextView) itemView.findViewById(R.id.track_title);
            trackArtists = (TextView) itemView.findViewById(R.id.track_artists);
            itemView.setOnClickListener(this);
        }

        public void render(Album album) {
            // Render traitles
            trackTitle.setText(album.getName());

            // Render Artists
            StringBuilder artists = new StringBuilder(album.getArtists());
            // With three artists, the label becomes the artists text, the and string, 2 and the
            // more string, joined by single spaces. trim then strips any whitespace left at the
            // ends.
            if (album.getNumArtists() > 1) {
                artists.append(" ").append(context.getString(R.string.and)).append(" ").append(album.getNumArtists() - 1).append(" ").append(context.getString(R.string.more));
            }
            trackArtists.setText(artists.toString().trim());

            // Render Image
            String name = Uri.parse(album.getImage_url()).getLastPathSegment();
            // The URL's last path segment is the name, so a URL ending in /abc gives abc.
            // Overwriting imageRequest here makes callbacks for any earlier request stop matching.
            imageRequest = new GenericImageRequest(album.getImage_url(), new String[]{"Albums"}, name, 200);
            ImageQueue.shared.perform(context, imageRequest, false, this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while no listener is set. getAdapterPosition can return
            // RecyclerView.NO_POSITION while the adapter is changing.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }

        @Override
        public void imageDownloadSuccess(String uuid, Bitmap bitmap) {
            // After recycling, imageRequest is null, so every callback is dropped until render
            // runs again.
            if (imageRequest != null && imageRequest.getUUID().equals(uuid)) {
                playlistImage.setImageBitmap(bitmap);
            }
        }

        @Override
        public void imageDownloadError(String uuid) {

        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
