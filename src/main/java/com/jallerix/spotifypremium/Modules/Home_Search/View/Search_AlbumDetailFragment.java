/*
 * Shows one album in a bottom sheet that opens fully expanded. It reads the album and a service
 * code from its arguments, asks a presenter for the album's songs and loads the cover through the
 * shared image queue. It fills the song list once the presenter calls back. Tapping a song either
 * opens a song-detail dialog and listens on the shared event bus for its play, add-to-playlist and
 * share buttons, or opens a YouTube search fragment, depending on the configured default service.
 * Without the full version, a banner and an interstitial are shown, and a set of launch flags
 * records what to open once the interstitial is closed.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.View;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SongDetail.SongDetailDialog;
import com.jallerix.spotifypremium.Entity.Album;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.PlaylistDetailAdapter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.PlaylistChooserDialog;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.YoutubeTrackDetailFragment;
import com.jallerix.spotifypremium.Modules.Home_Search.Presenter.Search_AlbumDetailPresenter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.SpotifyService;
import com.jallerix.spotifypremium.Services.YoutubeService;
import com.jallerix.spotifypremium.Utils.RoundedBottomSheetDialog;

import org.json.JSONObject;

/**
 * Serves as the image-queue handler for the cover download and as the event receiver for
 * song-detail events, so both kinds of callback come back into this same instance.
 */
public class Search_AlbumDetailFragment extends RoundedBottomSheetDialog implements ImageHandler,EventReceiver {

    LinearLayout adsLinearLayout;
    LinearLayout  removeAdsButtonLayout;
    View rootView;
    InterstitialAd interstitialAd;
    Search_AlbumDetailPresenter presenter;
    /**
     * Song picked with the detail dialog's play button, kept so onAdClosed can still open it after
     * the interstitial has been dismissed.
     */
    Song currentSong;
    /**
     * Kept so imageDownloadSuccess can compare uuids and ignore results of other requests going
     * through the shared queue.
     */
    GenericImageRequest imageRequest;
    RecyclerView rvSongs;
    PlaylistDetailAdapter adapter;
    /**
     * Service code from the arguments, which stays 0 if there were none; it picks the presenter's
     * music service and is passed on to the playlist chooser.
     */
    int currentServiceType;
    /**
     * The launch flags are read only in onAdClosed, which checks them in this order and acts on
     * the first one that is true.
     */
    boolean launchExternal = false;
    boolean launchExternalArtistSpotify = false;
    boolean launchExternalArtistYoutube = false;
    boolean launchExternalArtistKaraoke = false;
    ImageView playlist_imageView;
    ImageView spotify_logo;
    ImageView youtube_logo;
    ImageView karaoke_logo;
    TextView tv_album_title;
    TextView tv_album_artist;

    /**
     * Stores the album under "entity" and the service under "currentService"; onCreate reads back
     * the same keys, so a key renamed here must also be renamed there.
     */
    public static Search_AlbumDetailFragment newInstance(Album album, int currentService) {
        Bundle args = new Bundle();
        args.putParcelable("entity", album);
        args.putInt("currentService",currentService);
        Search_AlbumDetailFragment fragment = new Search_AlbumDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null if the fragment was made without arguments; onViewCreated and the click handlers
     * use it unchecked, so the fragment needs to be built through newInstance.
     */
    Album album;

    //================================= LifeCycle ===================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments are kept across recreation, so the album and service code are
        // restored here after a configuration change.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.album = bundle.getParcelable("entity");
            this.currentServiceType = bundle.getInt("currentService");
        }
    }
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // requires Material Design library
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // force the bottom sheet to be expanded upon showing
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The sheet container is looked up inside onShow, once the dialog's views exist;
                // each BottomSheetBehavior.from call below returns the behavior attached to that
                // same container.
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog)
                        .findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior
                        .from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
                // Hideable lets a downward swipe dismiss the sheet.
                BottomSheetBehavior
                        .from(bottomSheet)
                        .setHideable(true);
                // With collapsing skipped, dragging down from expanded goes straight to hidden
                // instead of stopping at a peek height.
                BottomSheetBehavior
                        .from(bottomSheet)
                        .setSkipCollapsed(true);
            }
        });

        return bottomSheetDialog;
    }

    //========================== LifeCycle Methods ====================

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_album_detail, container, false);
        // The view is inflated with attachToRoot false and has no parent yet, so getRootView
        // returns the inflated view itself.
        rootView = view.getRootView();
        rvSongs = rootView.findViewById(R.id.rvSongs);
        this.playlist_imageView = rootView.findViewById(R.id.playlist_image);
        this.adsLinearLayout = rootView.findViewById(R.id.layout_ad);
        this.removeAdsButtonLayout = rootView.findViewById(R.id.layout_close);
        this.spotify_logo = rootView.findViewById(R.id.spotify_logo);
        this.youtube_logo = rootView.findViewById(R.id.youtube_logo);
        this.karaoke_logo = rootView.findViewById(R.id.karaoke_logo);
        this.tv_album_title = rootView.findViewById(R.id.album_title);
        this.tv_album_artist = rootView.findViewById(R.id.album_artist);

        // Setup Ads or remove Ads button based on Purchase
        initializeInterstitial();

        // A banner is loaded only without the full version; with it, both the ad area and the
        // remove-ads button are hidden.
        if(!PurchaseManager.shared.isFullVersionPurchased()) {
            AdView mAdView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            removeAdsButtonLayout.setVisibility(View.GONE);
            adsLinearLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Builds a fresh interstitial each time the view is created, with its unit id taken from
     * resources. It preloads one only without the full version, since only then can it be shown.
     */
    private void initializeInterstitial(){
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getContext().getResources().getString(R.string.adMob_interstitial_id));

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The flag set by the last click or play event decides what opens after the ad
                // closes; if none is true, closing the ad opens nothing.
                if(launchExternal) {
                    try {
                        openInSpotify(currentSong);
                    } catch (Exception e) {

                    }
                }
                else if(launchExternalArtistSpotify) {
                    try {
                        // Opens the album itself, falling back to its web address as in
                        // openInSpotify.
                        openInSpotify(album.getUri(),album.getExternalUrl());
                    }
                    catch (Exception e) {

                    }
                }
                else if(launchExternalArtistYoutube) {
                    YoutubeTrackDetailFragment
                            .newInstance(album.getArtists() +" "+album.getName(),ServiceType.youtube)
                            .show(getFragmentManager(), "YOUTUBE_TRACK_DETAIL_FRAGMENT");
                }
                else if(launchExternalArtistKaraoke) {
                    YoutubeTrackDetailFragment
                            .newInstance(album.getArtists() +" "+album.getName()+" lyrics",ServiceType.youtube)
                            .show(getFragmentManager(), "YOUTUBE_TRACK_DETAIL_FRAGMENT");
                }
                // A new ad is requested after each close, so the next isLoaded check can find one
                // ready.
                requestAd();

            }

        });

        if(!PurchaseManager.shared.isFullVersionPurchased()) {
            requestAd();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Initialize presenter
        presenter = new Search_AlbumDetailPresenter(this,ServiceType.shared.getMusicService(currentServiceType));
        // The fragment is handed to the presenter, whose callbacks are the public presenter
        // methods below, so the list stays empty until didReceiveSongs runs.
        presenter.requestSongs(album.getId());
        // The last path segment of the cover address is used as the request's name; for an address
        // ending in "/image/abc123" it is "abc123".
        String lastPathSegment = Uri.parse(album.getImage_url()).getLastPathSegment();
        imageRequest = new GenericImageRequest(album.getImage_url(), new String[]{"Content"},lastPathSegment, 200);
        ImageQueue.shared.perform(getContext(),imageRequest,false,this);
        // Each view is checked for null because findViewById returns null when the layout lacks
        // that id.
        if(this.tv_album_title != null) {
            this.tv_album_title.setText(album.getName());
        }
        if(this.tv_album_artist != null) {
            this.tv_album_artist.setText(album.getArtists());
        }
        if(this.spotify_logo != null) {
            this.spotify_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Spotify is opened right away here without an ad; the flag only matters
                        // if an interstitial is closed later.
                        launchExternal = false;
                        launchExternalArtistKaraoke = false;
                        launchExternalArtistSpotify = true;
                        launchExternalArtistYoutube = false;
                        openInSpotify(album.getUri(),album.getExternalUrl());
                    }
                    catch (Exception e) {

                    }
                }
            });
        }

        if(this.youtube_logo != null) {
            this.youtube_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchExternal = false;
                    launchExternalArtistKaraoke = false;
                    launchExternalArtistSpotify = false;
                    launchExternalArtistYoutube = true;
                    // The search text is the artists and the album name joined by a space; artists
                    // "A" and album "B" give "A B".
                    YoutubeTrackDetailFragment
                            .newInstance(album.getArtists() +" "+album.getName(),ServiceType.youtube)
                            .show(getFragmentManager(), "YOUTUBE_TRACK_DETAIL_FRAGMENT");
                }
            });
        }

        if(this.karaoke_logo != null) {
            this.karaoke_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchExternal = false;
                    launchExternalArtistKaraoke = true;
                    launchExternalArtistSpotify = false;
                    launchExternalArtistYoutube = false;
                    // Same search as the YouTube logo with " lyrics" added, so "A B" becomes "A B
                    // lyrics".
                    YoutubeTrackDetailFragment
                            .newInstance(album.getArtists() +" "+album.getName() + " lyrics",ServiceType.youtube)
                            .show(getFragmentManager(), "YOUTUBE_TRACK_DETAIL_FRAGMENT");
                }
            });
        }
    }

    /**
     * Called on every Spotify-mode song tap; handleEvent removes all three subscriptions on the
     * first event it handles.
     */
    private void subscribeToEvents() {
        EventManager.shared.subscribeTo(EventManager.SongDetailPlayButtonEvent, this);
        EventManager.shared.subscribeTo(EventManager.SongDetailAddToPlaylistEvent, this);
        EventManager.shared.subscribeTo(EventManager.SongDetailShareEvent, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscriptions so the shared EventManager does not call back into a destroyed
        // fragment.
        clearEventSubscriptions();
    }

    //================================= Presenter Methods =========================

    public void didReceiveSongs(){
        // The adapter is built from presenter.getAlbumSongs(), and the click listener is attached
        // only after it exists, since setOnItemClickListener uses the adapter field directly.
        if(presenter != null) {
            rvSongs.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new PlaylistDetailAdapter(getContext(), presenter.getAlbumSongs(),true,false);
            rvSongs.setAdapter(adapter);
            setOnItemClickListener();
        }
    }

    public void didReceiveSongsError(String errorMessage){
        // Errors are only logged; the song list stays empty.
        Log.e("Error:", errorMessage);
    }

    private void setOnItemClickListener() {
        PlaylistDetailAdapter.OnItemClickListener onItemClickListener = new PlaylistDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Spotify opens the song-detail dialog, YouTube switches the presenter to the
                // YouTube service and searches, and any other value just searches YouTube.
                int defaultService = ConfigManager.shared.getDefaultService();
                switch (defaultService) {
                    case ServiceType.spotify:
                    { //Spotify
                        try {
                            // Subscribing before the dialog is shown ensures its button events
                            // reach handleEvent.
                            subscribeToEvents();
                            presenter.setCurrentService(SpotifyService.shared);
                            SongDetailDialog dialog = SongDetailDialog.newInstance(presenter.getAlbumSongs().get(position));
                            dialog.show(getChildFragmentManager(), "");
                        }
                        catch (Exception e) { }
                        break;
                    }
                    case ServiceType.youtube:
                    { //Youtube
                        presenter.setCurrentService(YoutubeService.shared);
                        openInYoutube(position);
                        break;
                    }
                    default:
                    {
                        openInYoutube(position);
                    }
                }
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);

    }

    /**
     * The position indexes presenter.getAlbumSongs(), the same list the adapter was built from, so
     * the tapped row and the searched song agree.
     */
    private void openInYoutube(int position) {
        YoutubeTrackDetailFragment
                .newInstance(album.getArtists() +" "+presenter.getAlbumSongs().get(position).getName(),ServiceType.youtube)
                .show(getFragmentManager(), "YOUTUBE_TRACK_DETAIL_FRAGMENT");
    }

    /**
     * Tries the app URI first with this package as referrer. If no activity can handle it, it
     * parses externalUrl as JSON and opens the address under the "spotify" key. A missing key or
     * bad JSON throws to the caller.
     */
    private void openInSpotify(String uri, String externalUrl) throws Exception {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.putExtra(Intent.EXTRA_REFERRER,
                    Uri.parse("android-app://" + getContext().getPackageName()));
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            JSONObject json = new JSONObject(externalUrl);
            String url = json.getString("spotify");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Same two-step open as above, using the song's URI and its external_urls JSON.
     */
    private void openInSpotify(Song currentSong) throws Exception {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(currentSong.getUri()));
            intent.putExtra(Intent.EXTRA_REFERRER,Uri.parse("android-app://" + getContext().getPackageName()));
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            JSONObject json = new JSONObject(currentSong.getExternal_urls());
            String url = json.getString("spotify");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }


    //==================================== Image Queue Callbacks =====================================

    @Override
    public void imageDownloadSuccess(String uuid, final Bitmap image) {
        // The shared queue may report other downloads, so only the uuid of this fragment's cover
        // request updates the image.
        if(this.imageRequest != null && uuid.equals(this.imageRequest.getUUID())) {
            playlist_imageView.setImageBitmap(image);
        }
    }

    @Override
    public void imageDownloadError(String uuid) {

    }


    /**
     * The chooser is shown only while the fragment is attached, since getChildFragmentManager
     * needs an attached fragment.
     */
    private void loadPlaylistChooserDialog(Song song) {
        if(isAdded()) {
            PlaylistChooserDialog
                    .newInstance(song, currentServiceType)
                    .show(getChildFragmentManager(),"PLAYLIST_CHOOSER_DIALOG");
        }
    }

    private void clearEventSubscriptions() {
        EventManager.shared.removeSubscriber(EventManager.SongDetailPlayButtonEvent, this);
        EventManager.shared.removeSubscriber(EventManager.SongDetailAddToPlaylistEvent, this);
        EventManager.shared.removeSubscriber(EventManager.SongDetailShareEvent, this);
    }

    /**
     * Each branch removes all three subscriptions first, so one dialog lets through at most one
     * handled action until the next song tap subscribes again.
     */
    @Override
    public void handleEvent(String event, Object data) {
        // Marks launchExternal and keeps the song so that, when an ad is shown, onAdClosed opens
        // this song afterwards.
        if(event.equals(EventManager.SongDetailPlayButtonEvent) && data instanceof Song) {
            clearEventSubscriptions();
            currentSong = (Song)data;
            launchExternal = true;
            // Without the full version a loaded interstitial comes first; closing it opens the song.
            if (!PurchaseManager.shared.isFullVersionPurchased() && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                try {
                    openInSpotify((Song)data);
                }
                catch (Exception e) {

                }
            }
        }

        // Adding to a playlist shows no ad; it only opens the chooser for the song.
        if(event.equals(EventManager.SongDetailAddToPlaylistEvent) && data instanceof Song) {
            clearEventSubscriptions();
            loadPlaylistChooserDialog((Song)data);
        }
        if(event.equals(EventManager.SongDetailShareEvent) && data instanceof Song) {
            clearEventSubscriptions();
            // No launch flag stays set, so closing the ad opens nothing.
            launchExternal = false;
            launchExternalArtistSpotify = false;
            launchExternalArtistYoutube = false;
            launchExternalArtistKaraoke = false;
            // Without the full version an ad is shown, or loaded if none is ready, and the share
            // sheet is started right after either way.
            if (!PurchaseManager.shared.isFullVersionPurchased()) {
                launchInterstitial();
            }

            Song selectedSong = (Song) data;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.shareUsing));
            // The text is the first share string, the song name in quotes, then the second share
            // string.
            intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_msg1)+" \"" + selectedSong.getName() + "\" " + getString(R.string.share_msg2));
            intent.setType("text/plain");
            startActivity(intent);
        }
    }

    /**
     * Each call builds a new request; the test-device entry makes that device receive test ads.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the ad if one is ready; otherwise it only starts loading one, and nothing is shown
     * this time.
     */
    private void launchInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            requestAd();
        }
    }
}
