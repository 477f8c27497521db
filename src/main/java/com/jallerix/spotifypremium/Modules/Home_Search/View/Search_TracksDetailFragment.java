/*
 * A bottom sheet showing a collection's songs with its picture, title, subtitle and three logo
 * buttons. newInstance stores the entity and service index. onCreate reads them through
 * readEntity, and onCreateView builds the views from the fields this fills. onViewCreated calls
 * requestSongs and loads the cover, and the presenter answers with didReceiveSongs, which calls
 * showSongs. A song tap opens SongDetailDialog and subscribes to its events, or opens a YouTube
 * search. readEntity, requestSongs, getSongs and showSongs are package-private hooks that
 * Search_PlaylistDetailFragment overrides.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.View;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SongDetail.SongDetailDialog;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.Track;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.PlaylistDetailAdapter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.PlaylistChooserDialog;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.YoutubeTrackDetailFragment;
import com.jallerix.spotifypremium.Modules.Home_Search.Presenter.Search_TracksDetailPresenter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Utils.RoundedBottomSheetDialog;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sheet of a searched track: its album's songs, picture, title and the Spotify / YouTube / karaoke
 * logos. Search_PlaylistDetailFragment is the same sheet for a playlist.
 */
public class Search_TracksDetailFragment extends RoundedBottomSheetDialog implements ImageHandler, EventReceiver {

    RecyclerView rvSongs;
    ImageView playlist_imageView;
    GenericImageRequest imageRequest;
    Search_TracksDetailPresenter presenter;
    /**
     * Index passed to ServiceType.shared.getMusicService and to PlaylistChooserDialog.
     */
    int currentServiceType;

    // What the sheet shows, read from its entity in readEntity.
    String id, title, subtitle, imageUrl, uri, externalUrls;

    public static Search_TracksDetailFragment newInstance(Track track, int currentService) {
        return withArguments(new Search_TracksDetailFragment(), track, currentService);
    }

    /**
     * Generic so a subclass gets its own type back; the keys written here must match those read in
     * onCreate and readEntity.
     */
    static <F extends Search_TracksDetailFragment> F withArguments(F fragment, Parcelable entity, int currentService) {
        Bundle args = new Bundle();
        args.putParcelable("entity", entity);
        args.putInt("currentService", currentService);
        fragment.setArguments(args);
        return fragment;
    }

    /** The track's album is what the sheet lists. */
    void readEntity(Bundle args) {
        Track track = args.getParcelable("entity");
        // The album's id, uri and link are used, not the track's, so the sheet requests and opens
        // the album.
        id = track.getAlbum_Id();
        title = track.getAlbum();
        subtitle = track.getArtists();
        imageUrl = track.getImage_url();
        uri = track.getAlbum_uri();
        externalUrls = track.getAlbum_external_url();
    }

    void requestSongs() {
        // Created in onViewCreated, so each new view makes a new presenter and a new request.
        presenter = new Search_TracksDetailPresenter(this, ServiceType.shared.getMusicService(currentServiceType));
        presenter.requestSongs(id);
    }

    /**
     * Valid only after requestSongs has created the presenter.
     */
    ArrayList<Song> getSongs() {
        return presenter.getSongs();
    }

    void showSongs() {
        PlaylistDetailAdapter adapter = new PlaylistDetailAdapter(getContext(), getSongs(), true, false);
        adapter.setOnItemClickListener(new PlaylistDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The list is read at tap time, so the position indexes what the presenter
                // currently holds.
                songTapped(getSongs().get(position));
            }
        });
        rvSongs.setAdapter(adapter);
    }

    //================================= LifeCycle ===================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is read before readEntity, and both run before onCreateView, which uses
        // title and subtitle.
        currentServiceType = getArguments().getInt("currentService");
        readEntity(getArguments());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast needs the superclass to return a BottomSheetDialog.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Shown expanded, and hidden by a swipe down.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The sheet's container only exists once the dialog is shown, so its behaviour is
                // set here; skipping collapsed means a swipe down from expanded goes straight to
                // hidden.
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_album_detail, container, false);
        rvSongs = rootView.findViewById(R.id.rvSongs);
        rvSongs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        playlist_imageView = rootView.findViewById(R.id.playlist_image);
        ((TextView) rootView.findViewById(R.id.album_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.album_artist)).setText(subtitle);

        rootView.findViewById(R.id.spotify_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInSpotify(uri, externalUrls);
            }
        });
        rootView.findViewById(R.id.youtube_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, subtitle "Artist" and title "Album" search for "Artist Album"; the
                // karaoke logo below searches for "Artist Album lyrics".
                openInYoutube(subtitle + " " + title);
            }
        });
        rootView.findViewById(R.id.karaoke_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInYoutube(subtitle + " " + title + " lyrics");
            }
        });

        // The banner for users without the full version; the ad area is hidden otherwise.
        if (!PurchaseManager.shared.isFullVersionPurchased()) {
            AdView mAdView = rootView.findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
        } else {
            // For full-version users, the close bar is hidden along with the ad area.
            rootView.findViewById(R.id.layout_close).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_ad).setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Songs are requested only after the views exist, because showSongs sets the adapter on
        // rvSongs.
        requestSongs();
        // The cover's cache key is the last segment of its URL, e.g. "…/image/xyz" gives "xyz".
        imageRequest = new GenericImageRequest(imageUrl, new String[]{"Content"}, Uri.parse(imageUrl).getLastPathSegment(), 200);
        ImageQueue.shared.perform(getContext(), imageRequest, false, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the subscriptions songTapped may have made, so EventManager stops calling a
        // destroyed sheet.
        clearEventSubscriptions();
    }

    //================================= Presenter Methods =========================

    public void didReceiveSongs() {
        // Called by the presenter once its song list is filled.
        showSongs();
    }

    public void didReceiveSongsError(String errorMessage) {
        // Errors are only logged; the list stays empty.
        Log.e("Error:", errorMessage);
    }

    //================================= Actions ===================================

    /** The default service decides: the song detail for Spotify, a YouTube search otherwise. */
    void songTapped(Song song) {
        if (ConfigManager.shared.getDefaultService() == ServiceType.spotify) {
            // Subscribes before the dialog opens, so its button events reach handleEvent.
            subscribeToEvents();
            SongDetailDialog.newInstance(song).show(getChildFragmentManager(), "");
        } else {
            openInYoutube(song.getArtist() + " " + song.getName());
        }
    }

    private void openInYoutube(String query) {
        // Shown through the sheet's own fragment manager, so the YouTube sheet sits beside this
        // one rather than inside it.
        YoutubeTrackDetailFragment.newInstance(query, ServiceType.youtube).show(getFragmentManager(), "YOUTUBE_TRACK_DETAIL_FRAGMENT");
    }

    /** The Spotify app through the URI, else the web link of the external_urls JSON. */
    private void openInSpotify(String spotifyUri, String externalUrls) {
        try {
            // With no app to handle the URI, startActivity throws ActivityNotFoundException and
            // the web link is tried instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spotifyUri));
            // Tells the receiving app which package launched it.
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + getContext().getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // externalUrls must be a JSON object with a "spotify" string; if parsing fails or
                // nothing opens the link, the tap does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new JSONObject(externalUrls).getString("spotify"))));
            } catch (Exception ignored) {
            }
        }
    }

    private void subscribeToEvents() {
        EventManager.shared.subscribeTo(EventManager.SongDetailPlayButtonEvent, this);
        EventManager.shared.subscribeTo(EventManager.SongDetailAddToPlaylistEvent, this);
        EventManager.shared.subscribeTo(EventManager.SongDetailShareEvent, this);
    }

    private void clearEventSubscriptions() {
        EventManager.shared.removeSubscriber(EventManager.SongDetailPlayButtonEvent, this);
        EventManager.shared.removeSubscriber(EventManager.SongDetailAddToPlaylistEvent, this);
        EventManager.shared.removeSubscriber(EventManager.SongDetailShareEvent, this);
    }

    @Override
    public void handleEvent(String event, Object data) {
        // Data that is not a Song is ignored, and the subscriptions stay in place.
        if (!(data instanceof Song))
            return;
        // Cleared before acting, so one dialog action brings one response; the next song tap
        // subscribes again.
        clearEventSubscriptions();
        Song song = (Song) data;
        if (event.equals(EventManager.SongDetailPlayButtonEvent)) {
            openInSpotify(song.getUri(), song.getExternal_urls());
        } else if (event.equals(EventManager.SongDetailAddToPlaylistEvent)) {
            // The child fragment manager is only used while the sheet is still attached.
            if (isAdded())
                PlaylistChooserDialog.newInstance(song, currentServiceType).show(getChildFragmentManager(), "PLAYLIST_CHOOSER_DIALOG");
        } else if (event.equals(EventManager.SongDetailShareEvent)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.shareUsing));
            // For a song named "Song" the text is share_msg1, then "Song" in quotes, then
            // share_msg2, with single spaces between.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg1) + " \"" + song.getName() + "\" " + getString(R.string.share_msg2));
            intent.setType("text/plain");
            startActivity(intent);
        }
    }

    //==================================== Image Queue Callbacks =====================================

    @Override
    public void imageDownloadSuccess(String uuid, Bitmap image) {
        // Only the current request may set the cover.
        if (imageRequest != null && uuid.equals(imageRequest.getUUID()))
            playlist_imageView.setImageBitmap(image);
    }

    @Override
    public void imageDownloadError(String uuid) {
    }
}
