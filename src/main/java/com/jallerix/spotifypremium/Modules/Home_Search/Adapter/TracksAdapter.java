/*
 * Shows track search results as RecyclerView rows from cell_track, filled with a title, an album
 * name, an artists label and an image from the shared ImageQueue. render builds the label, stores
 * a new GenericImageRequest and submits it. imageDownloadSuccess paints only when the callback's
 * uuid matches the stored request, and onViewRecycled nulls that request and clears the image, so
 * downloads meant for an earlier track are discarded. Row clicks reach an optional listener
 * together with the adapter position.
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
import com.jallerix.spotifypremium.Entity.Track;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

public class TracksAdapter extends RecyclerView.Adapter<TracksAdapter.ViewHolder> {

    /**
     * The list is kept by reference. Each element is cast to Track when bound, and any other type
     * throws ClassCastException.
     */
    private ArrayList<Object> tracks;
    Context context;
    OnItemClickListener itemClickListener;

    public TracksAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.tracks = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_track,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding a recycled holder runs render again, and render replaces the holder's image
        // request.
        holder.render((Track) tracks.get(position));
    }


    @Override
    public int getItemCount() {
        // Zero rows are reported whether the list is null or empty.
        if(tracks!=null && tracks.size()>0)
            return tracks.size();
        else
            return 0;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Nulling the request makes every pending callback fail the match. Clearing the bitmap
        // stops the previous track's image from showing on the next one.
        holder.imageRequest = null;
        holder.playlistImage.setImageBitmap(null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler {
        ImageView playlistImage;
        TextView trackTitle;
        TextView trackArtists;
        TextView trackAlbum;

        GenericImageRequest imageRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            playlistImage = (ImageView) itemView.findViewById(R.id.playlist_image);
            trackTitle = (TextView)itemView.findViewById(R.id.track_title);
            trackArtists = (TextView) itemView.findViewById(R.id.track_artists);
            trackAlbum = (TextView)itemView.findViewById(R.id.track_album);
            itemView.setOnClickListener(this);
        }

        public void render(Track track) {
            // Render traitles
            trackTitle.setText(track.getName());

            // Render Album
            trackAlbum.setText(track.getAlbum());

            // Render Artists
            StringBuilder artists = new StringBuilder(track.getArtists());
            // For five artists, the label is the artists text, the and string, 4 and the more
            // string, joined by spaces. With one artist, the artists text is used alone, and trim
            // strips any whitespace at the ends.
            if(track.getNumArtists()  > 1) {
                artists.append(" ").append(context.getString(R.string.and)).append(" ").append(track.getNumArtists() - 1).append(" ").append(context.getString(R.string.more));
            }
            trackArtists.setText(artists.toString().trim());

            // Render Image
            String name = Uri.parse(track.getImage_url()).getLastPathSegment();
            // The name is the URL's last path segment, for example t9 from a URL ending in /t9.
            // The request is stored before it is performed, so the callbacks match against it.
            imageRequest = new GenericImageRequest(track.getImage_url(), new String[] { "Playlists" }, name, 200);
            ImageQueue.shared.perform(context,imageRequest,false,this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // When no listener is set, clicks are ignored. The position may be
                // RecyclerView.NO_POSITION while the adapter is updating.
                itemClickListener.onItemClick(itemView,getAdapterPosition());
            }
        }

        @Override
        public void imageDownloadSuccess(String uuid, Bitmap bitmap) {
            // The bitmap is shown unchanged, and only for the request now stored on this holder.
            if(imageRequest != null && imageRequest.getUUID().equals(uuid)) {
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
