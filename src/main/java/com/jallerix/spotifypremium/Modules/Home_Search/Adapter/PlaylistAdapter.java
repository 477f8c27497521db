/*
 * Shows playlist search results as RecyclerView rows from cell_playlist, each with a title, a user
 * line and an image requested through the shared ImageQueue. The ViewHolder stores its latest
 * GenericImageRequest. The success and error callbacks compare their uuid against it, so only the
 * newest request of a bound row changes the image. onViewRecycled nulls the request and clears the
 * bitmap, which turns away callbacks that arrive after the row is reused. Successful images go
 * through Utils.getCroppedBitmap; failures show the album placeholder. Clicks reach an optional
 * listener with the adapter position.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Adapter;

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

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    /**
     * The list is stored as passed in. Every element must be a Playlist for the cast in
     * onBindViewHolder to succeed.
     */
    private ArrayList<Object> playlists;
    Context context;
    OnItemClickListener itemClickListener;

    public PlaylistAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.playlists = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_playlist,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render((Playlist) playlists.get(position));
    }


    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Without this reset, a download started for the old playlist could still match and paint
        // over the row's next item.
        holder.imageRequest = null;
        holder.playlistImage.setImageBitmap(null);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero items.
        if(playlists!=null && playlists.size()>0)
            return playlists.size();
        else
            return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler {
        ImageView playlistImage;
        TextView playlist_title,playlist_user;

        GenericImageRequest imageRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            playlistImage = (ImageView) itemView.findViewById(R.id.playlist_image);
            playlist_title = (TextView)itemView.findViewById(R.id.playlist_title);
            playlist_user = (TextView)itemView.findViewById(R.id.playlist_user);
            itemView.setOnClickListener(this);
        }

        public void render(Playlist playlist) {
            playlist_title.setText(playlist.getName());
            // The user text is shown as returned by Playlist.getUser, with no formatting.
            playlist_user.setText(playlist.getUser());

            // Render Image
            String name = Uri.parse(playlist.getImageURL()).getLastPathSegment();
            // This uses the same folder array as AlbumAdapter. The URL's last path segment becomes
            // the name; for example, a URL ending in /p1 gives p1.
            imageRequest = new GenericImageRequest(playlist.getImageURL(), new String[] { "Albums" }, name, 200);
            ImageQueue.shared.perform(context,imageRequest,false,this);
        }


        @Override
        public void onClick(View view) {
            // Clicks are ignored while the listener is null, and the position may be
            // RecyclerView.NO_POSITION during adapter changes.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemView,getAdapterPosition());
            }
        }

        @Override
        public void imageDownloadSuccess(String uuid, Bitmap bitmap) {
            if(imageRequest != null && imageRequest.getUUID().equals(uuid)) {
                // A result for an older or recycled request fails the uuid check and is dropped.
                playlistImage.setImageBitmap(Utils.getCroppedBitmap(bitmap));
            }
        }

        @Override
        public void imageDownloadError(String uuid) {
            // Like successes, only an error of the current request sets the placeholder.
            if(imageRequest != null && imageRequest.getUUID().equals(uuid)) {
                // This uses the album placeholder, not an artist one, decoded from resources on
                // each matching error.
                playlistImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.albumplaceholder));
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
