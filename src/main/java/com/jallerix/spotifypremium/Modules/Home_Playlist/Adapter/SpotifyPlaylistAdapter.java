/*
 * Feeds a RecyclerView with playlist rows that show the name, the song count and a cropped cover
 * image. render starts an asynchronous download through ImageQueue and remembers the request. The
 * ImageHandler callbacks apply a bitmap only when its UUID matches the remembered request.
 * onViewRecycled clears that request, so results for a reused row are dropped, and taps go to the
 * listener with the current adapter position.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter;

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

import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Utils.Utils;

import java.util.ArrayList;

public class SpotifyPlaylistAdapter extends RecyclerView.Adapter<SpotifyPlaylistAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    //Members
    Context context;
    OnItemClickListener itemClickListener;

    private ArrayList<Playlist> playlists;

    public SpotifyPlaylistAdapter(Context context, ArrayList<Playlist> playlists) {
        this.context = context;
        this.playlists = playlists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_spotify_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Playlist playlist = playlists.get(position);
        holder.render(playlist);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, and the list size otherwise.
        return (playlists != null && playlists.size() > 0 ) ? playlists.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the request makes any callback still pending for this holder fail the null
        // check. Clearing the bitmap stops the old cover from showing on the next playlist before
        // that playlist's own image arrives.
        holder.imageRequest = null;
        holder.playlistImage.setImageBitmap(null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ImageHandler, View.OnClickListener{

        public ViewHolder(View itemView) {
            super(itemView);

            playlistImage = (ImageView) itemView.findViewById(R.id.playlist_image);
            playlistTitle = (TextView) itemView.findViewById(R.id.playlist_title);
            songsAmount = (TextView) itemView.findViewById(R.id.playlist_songs_amount);
            itemView.setOnClickListener(this);
        }

        ImageView playlistImage;
        TextView playlistTitle;
        TextView songsAmount;
        GenericImageRequest imageRequest;

        public void render(Playlist playlist){
            playlistTitle.setText(playlist.getName());
            StringBuilder songs = new StringBuilder();
            // The count text is the number, a space, then the R.string.songs text. For example, 12
            // gives "12 " followed by that string.
            songs.append(playlist.getSongsAmount())
                    .append(" ")
                    .append(context.getString(R.string.songs));
            songsAmount.setText(songs);

            // The last path segment of the image URL becomes the file name. For example, a URL
            // ending in /covers/abc gives abc.
            String filename = Uri.parse(playlist.getImageURL()).getLastPathSegment();
            // imageRequest is replaced before perform runs, so callbacks are matched against this
            // request's UUID only.
            imageRequest = new GenericImageRequest(playlist.getImageURL(),new String[]{"Playlists"}, filename, 200);

            //Image shit
            ImageQueue.shared.perform(context, imageRequest, false, this);
        }

        @Override
        public void imageDownloadSuccess(String uuid, Bitmap image) {
            // A result whose UUID differs from the current request's belongs to another request
            // and is dropped, so a reused holder never shows a stale cover.
            if(imageRequest != null && imageRequest.getUUID().equals(uuid)){
                playlistImage.setImageBitmap(Utils.getCroppedBitmap(image));
            }
        }

        @Override
        public void imageDownloadError(String uuid) {
            // Like successes, only an error of the current request sets the placeholder.
            if(imageRequest != null && imageRequest.getUUID().equals(uuid)){
                playlistImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.albumplaceholder));
            }
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener != null){
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
