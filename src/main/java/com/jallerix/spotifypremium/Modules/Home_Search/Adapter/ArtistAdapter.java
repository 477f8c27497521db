/*
 * Shows artist search results as RecyclerView rows built from cell_artist, each with a name and an
 * image loaded through the shared ImageQueue. render records the GenericImageRequest it issues,
 * and both download callbacks act only when the callback's uuid matches that stored request.
 * Recycling clears the request and the image, so a late download cannot land on a reused row. On
 * success the bitmap is passed through Utils.getCroppedBitmap before it is shown; on a matching
 * error a bundled placeholder is shown instead. Clicks are forwarded by adapter position to an
 * optional listener.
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
import com.jallerix.spotifypremium.Entity.Artist;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Utils.Utils;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

    /**
     * The list is held by reference. Each element is cast to Artist when bound, so any other type
     * throws ClassCastException.
     */
    private ArrayList<Object> artists;
    Context context;
    OnItemClickListener itemClickListener;

    public ArtistAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.artists = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_artist,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render((Artist) artists.get(position));
    }


    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty list.
        if(artists!=null && artists.size()>0)
            return artists.size();
        else
            return 0;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Both steps are needed. The null request turns away stale callbacks, and the cleared
        // bitmap hides the previous artist's image until a new one arrives.
        holder.imageRequest = null;
        holder.playlistImage.setImageBitmap(null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageHandler {
        ImageView playlistImage;
        TextView artistName;

        GenericImageRequest imageRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            playlistImage = (ImageView) itemView.findViewById(R.id.artist_image);
            artistName = (TextView)itemView.findViewById(R.id.artist_title);
            itemView.setOnClickListener(this);
        }

        public void render(Artist artist) {
            artistName.setText(artist.getName());

            // Render Image
            String name = Uri.parse(artist.getImage_url()).getLastPathSegment();
            // The image is named after the URL's last path segment. The stored request is the only
            // one whose callbacks will still be applied.
            imageRequest = new GenericImageRequest(artist.getImage_url(), new String[] { "Artists" }, name, 200);
            ImageQueue.shared.perform(context,imageRequest,false,this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Nothing happens while no listener is set. The position can be
                // RecyclerView.NO_POSITION while the adapter is changing.
                itemClickListener.onItemClick(itemView,getAdapterPosition());
            }
        }

        @Override
        public void imageDownloadSuccess(String uuid, Bitmap bitmap) {
            if(imageRequest != null && imageRequest.getUUID().equals(uuid)) {
                // The bitmap is cropped before display only for the request currently tied to this
                // holder.
                playlistImage.setImageBitmap(Utils.getCroppedBitmap(bitmap));
            }
        }

        @Override
        public void imageDownloadError(String uuid) {
            // Like successes, only an error of the current request sets the placeholder.
            if(imageRequest != null && imageRequest.getUUID().equals(uuid)) {
                // The placeholder is decoded from resources again on every matching error.
                playlistImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.artistplaceholder));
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
