/*
 * Shows one artist in a bottom sheet: the name, a cropped image, a song list, buttons that open
 * the artist in Spotify or a YouTube search, and a banner ad unless the no-ads purchase is owned.
 * newInstance packs the artist and a service id into the arguments, and onCreate reads them back.
 * onViewCreated builds the presenter, requests the songs and queues the image download. The
 * presenter then calls didReceiveSongs, which builds the list and its tap handling. Subscriptions
 * to the shared EventManager are made only when a song's detail dialog opens, and are cleared by
 * its play and share events, by its add-to-playlist event while the sheet is attached, and on
 * destroy.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SongDetail.SongDetailDialog;
import com.jallerix.spotifypremium.Entity.Artist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.PlaylistDetailAdapter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.PlaylistChooserDialog;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.YoutubeTrackDetailFragment;
import com.jallerix.spotifypremium.Modules.Home_Search.Presenter.Search_ArtistDetailPresenter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.SpotifyService;
import com.jallerix.spotifypremium.Utils.RoundedBottomSheetDialog;
import com.jallerix.spotifypremium.Utils.Utils;

import org.json.JSONObject;

/**
 * The class is an ImageHandler so it can receive the artist image, and an EventReceiver so it can
 * act on the buttons of the song detail dialog it opens.
 */
public class Search_ArtistDetailFragment extends RoundedBottomSheetDialog implements ImageHandler, EventReceiver {

    /**
     * Each artist button sets exactly one of the three artist flags to true and clears the rest.
     * launchExternal is set true only by the play event, and in this class these flags are only
     * written.
     */
    boolean launchExternal = false;
    boolean launchExternalArtistSpotify = false;
    boolean launchExternalArtistYoutube = false;
    boolean launchExternalArtistKaraoke = false;

    RecyclerView rvSongs;
    View rootView;
    ImageView playlist_imageView, spotify_logo, youtube_logo, karaoke_logo;
    TextView tv_artist_title;
    Artist artist;
    /**
     * This service id picks the music service for the presenter and is passed on to
     * PlaylistChooserDialog.
     */
    int currentServiceType;
    Search_ArtistDetailPresenter presenter;
    PlaylistDetailAdapter adapter;
    /**
     * Holds the last song delivered by a play event.
     */
    Song currentSong;
    LinearLayout adsLinearLayout, removeAdsButtonLayout;

    /**
     * The request is kept so that imageDownloadSuccess applies only the result whose uuid matches
     * this request.
     */
    GenericImageRequest imageRequest;

    /**
     * The keys "entity" and "currentService" must match the ones onCreate reads, and the framework
     * keeps the arguments when it recreates the fragment.
     */
    public static Search_ArtistDetailFragment newInstance(Artist artist, int currentService) {
        Bundle args = new Bundle();
        args.putParcelable("entity", artist);
        args.putInt("currentService", currentService);
        Search_ArtistDetailFragment fragment = new Search_ArtistDetailFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the artist stays null, and onViewCreated uses it at once, so the sheet
        // expects to be built through newInstance.
        Bundle args = getArguments();
        if (args != null) {
            artist = args.getParcelable("entity");
            currentServiceType = args.getInt("currentService");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The design_bottom_sheet frame can only be found once the dialog is showing. Opening it
        // expanded, hideable and with skip-collapsed makes a downward drag dismiss it rather than
        // stop at half height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With attachToRoot false the inflated view has no parent, so getRootView returns that
        // same view.
        rootView = inflater.inflate(R.layout.fragment_search_artist_detail, container, false).getRootView();
        rvSongs = rootView.findViewById(R.id.rvSongs);
        playlist_imageView = rootView.findViewById(R.id.playlist_image);
        spotify_logo = rootView.findViewById(R.id.spotify_logo);
        youtube_logo = rootView.findViewById(R.id.youtube_logo);
        karaoke_logo = rootView.findViewById(R.id.karaoke_logo);
        adsLinearLayout = rootView.findViewById(R.id.layout_ad);
        removeAdsButtonLayout = rootView.findViewById(R.id.layout_close);
        tv_artist_title = rootView.findViewById(R.id.artist_title);
        return rootView;
    }

    /**
     * Registers this sheet for the three song-detail events, and is called on each song tap when
     * the default service is Spotify.
     */
    private void subscribeToEvents(){
        EventManager.shared.subscribeTo(EventManager.SongDetailPlayButtonEvent, this);
        EventManager.shared.subscribeTo(EventManager.SongDetailAddToPlaylistEvent, this);
        EventManager.shared.subscribeTo(EventManager.SongDetailShareEvent, this);
    }

    private void clearEventSubscriptions(){
        EventManager.shared.removeSubscriber(EventManager.SongDetailPlayButtonEvent, this);
        EventManager.shared.removeSubscriber(EventManager.SongDetailAddToPlaylistEvent, this);
        EventManager.shared.removeSubscriber(EventManager.SongDetailShareEvent, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared EventManager would otherwise keep calling a closed sheet.
        clearEventSubscriptions();
    }

    // This event is triggered soon after onCreateView().
    // Any view setup should occur here.  E.g., view lookups and attaching view listeners.
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before requestSongs, because its callback reads the song list
        // back from it.
        presenter = new Search_ArtistDetailPresenter(this, ServiceType.shared.getMusicService(currentServiceType));
        presenter.requestSongs(artist.getId());

        // The last path segment of the image URL becomes the file name, so ".../images/ab12" gives
        // "ab12".
        Uri uri = Uri.parse(artist.getImage_url());
        String filename = uri.getLastPathSegment();

        imageRequest = new GenericImageRequest(artist.getImage_url(),
                new String[]{"Content"},
                filename, 200);

        // The downloaded bitmap or the failure comes back through imageDownloadSuccess or
        // imageDownloadError.
        ImageQueue.shared.perform(getContext(), imageRequest, false, this);

        if (tv_artist_title != null)
            tv_artist_title.setText(artist.getName());

        // Each button is wired only if the inflated layout contains it.
        if (spotify_logo != null){
            spotify_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        launchExternal = false;
                        launchExternalArtistKaraoke=false;
                        launchExternalArtistSpotify=true;
                        launchExternalArtistYoutube=false;

                        // external_url holds a JSON object, and its "spotify" value is the web
                        // link used when no app can open the artist URI. Any parse failure ends
                        // the click with nothing opened.
                        JSONObject reader = new JSONObject(artist.getExternal_url());
                        String spotifyLink = reader.getString("spotify");
                        openInSpotify(artist.getUri(), spotifyLink);
                    } catch (Exception e){}
                }
            });
        }

        if (youtube_logo != null){
            youtube_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchExternal = false;
                    launchExternalArtistKaraoke=false;
                    launchExternalArtistSpotify=false;
                    launchExternalArtistYoutube=true;

                    // The YouTube search uses the artist name as its query, and the karaoke button
                    // below adds " lyrics", so "Adele" becomes "Adele lyrics".
                    YoutubeTrackDetailFragment
                            .newInstance(artist.getName(), ServiceType.youtube)
                            .show(getFragmentManager(),"YOUTUBE_TRACK_DETAIL_FRAGMENT");
                }
            });
        }

        if (karaoke_logo != null){
            karaoke_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchExternal = false;
                    launchExternalArtistKaraoke=true;
                    launchExternalArtistSpotify=false;
                    launchExternalArtistYoutube=false;

                    YoutubeTrackDetailFragment
                            .newInstance(artist.getName()+" lyrics", ServiceType.youtube)
                            .show(getFragmentManager(),"YOUTUBE_TRACK_DETAIL_FRAGMENT");
                }
            });
        }

        // When the no-ads purchase is owned, both the ad and the remove-ads layouts are hidden.
        // Otherwise the banner is loaded.
        if (PurchaseManager.shared.isNoAdsPurchased()) {
            removeAdsButtonLayout.setVisibility(View.GONE);
            adsLinearLayout.setVisibility(View.GONE);
        } else {
            AdView mAdView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * The presenter calls this once the songs arrive. The click listener is attached only after
     * the adapter exists, because setOnItemClickListener uses it.
     */
    public void didReceiveSongs(){
        if (presenter != null){
            rvSongs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new PlaylistDetailAdapter(getContext(), presenter.getArtistSongs(), true, false);
            rvSongs.setAdapter(adapter);
            setOnItemClickListener();
        }
    }

    /**
     * An error is only logged, so the list stays empty.
     */
    public void didReceiveSongsError(String error){
        Log.e("Error:", error);
    }

    private void setOnItemClickListener() {
        PlaylistDetailAdapter.OnItemClickListener listener = new PlaylistDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The item click follows the app-wide default service, not currentServiceType: Spotify
                // opens the in-app song detail, and any other value searches YouTube for "artist
                // song".
                switch (ConfigManager.shared.getDefaultService()) {
                    case ServiceType.spotify:
                        try{

                            // The subscription is made before the detail dialog opens so that its
                            // play, add and share events reach handleEvent. Any exception, such as
                            // a bad position, skips the dialog.
                            subscribeToEvents();
                            presenter.setCurrentService(SpotifyService.shared);
                            SongDetailDialog.newInstance(presenter.getArtistSongs().get(position)).show(getChildFragmentManager(), "");
                        } catch (Exception e){}
                        break;
                    case ServiceType.youtube:
                        openInYoutube(position);
                        break;
                    default:
                        openInYoutube(position);
                        break;
                }
            }
        };
        adapter.setOnItemClickListener(listener);
    }

    /**
     * The query is the artist name and the song name joined by a space, so "Adele" and "Hello"
     * give "Adele Hello".
     */
    private void openInYoutube(int position){
        YoutubeTrackDetailFragment
                .newInstance(artist.getName() + " " + presenter.getArtistSongs().get(position).getName(), ServiceType.youtube)
                .show(getFragmentManager(),"YOUTUBE_TRACK_DETAIL_FRAGMENT");
    }

    /**
     * The app URI is tried first, with this package named as referrer. ActivityNotFoundException
     * means nothing handles that URI, so the web URL is opened instead, and a second failure is
     * ignored.
     */
    private void openInSpotify(String spotifyUri, String spotifyURL){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(spotifyUri));
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + getContext().getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe){
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(spotifyURL));
                startActivity(intent);
            } catch (Exception e){}
        }
    }

    /**
     * This works like the artist version, but it takes the fallback link from the "spotify" key of
     * the song's external_urls JSON.
     */
    private void openInSpotify(Song song){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(song.getUri()));
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + getContext().getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe){
            try{
                JSONObject reader = new JSONObject(song.getExternal_urls());
                String externalUrls = reader.getString("spotify");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(externalUrls));
                startActivity(intent);
            } catch (Exception e){}
        }
    }


    @Override
    public void imageDownloadSuccess(String uuid, Bitmap image) {
        // Comparing uuids makes only this sheet's own request change the image, and the bitmap is
        // cropped by Utils.getCroppedBitmap before it is set.
        if (imageRequest != null)
            if (uuid.equals(imageRequest.getUUID())){
                playlist_imageView.setImageBitmap(Utils.getCroppedBitmap(image));
            }
    }

    @Override
    public void imageDownloadError(String uuid) {

    }

    /**
     * getChildFragmentManager needs the fragment to be attached, so when it is not the event is
     * dropped. The next song tap subscribes again.
     */
    private void loadPlaylistChooserDialog(Song song){
        if (isAdded()) {
            clearEventSubscriptions();
            PlaylistChooserDialog.newInstance(song, currentServiceType).show(getChildFragmentManager(), "PLAYLIST_CHOOSER_DIALOG");
        }
    }

    @Override
    public void handleEvent(String eventName, Object data){
        if (eventName.equals(EventManager.SongDetailPlayButtonEvent)){
            if (data instanceof Song){
                clearEventSubscriptions();
                launchExternal = true;
                currentSong = (Song) data;
                try{
                    openInSpotify(currentSong);
                } catch (Exception e){}
            }
        }
        if (eventName.equals(EventManager.SongDetailAddToPlaylistEvent)){
            if (data instanceof Song){
                loadPlaylistChooserDialog((Song) data);
            }
        }
        if (eventName.equals(EventManager.SongDetailShareEvent)) {
            clearEventSubscriptions();
            if (data instanceof Song){
                launchExternal = false;
                Song song = (Song) data;
                // The text is share_msg1, the quoted song name and share_msg2, so a song "Hello"
                // gives: <msg1> "Hello" <msg2>.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.shareUsing));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg1) + " \"" + song.getName() + "\" " + getString(R.string.share_msg2));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        }
    }
}
