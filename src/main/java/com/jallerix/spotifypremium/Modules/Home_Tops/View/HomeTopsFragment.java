/*
 * Shows a horizontal strip of countries and, below it, a vertical list of top YouTube songs for
 * the chosen country, loaded through a presenter that holds both lists. Loading starts with the
 * device's country, and a tap on a country highlights it and requests that country's list. A tap
 * on a song opens a detail dialog. That dialog's play, add-to-playlist and share buttons come back
 * as events from the shared event manager. The fragment drops its subscriptions before playing,
 * sharing or choosing a playlist, and onDialogDismissed subscribes it again. Without the full
 * version an interstitial ad is kept loading and is shown before playing a video.
 */
package com.jallerix.spotifypremium.Modules.Home_Tops.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SongDetail.YTSongDetailDialog;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeReconnectDialog;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.PlaylistChooserDialog;
import com.jallerix.spotifypremium.Modules.Home_Tops.Adapter.TopsAdapter;
import com.jallerix.spotifypremium.Modules.Home_Tops.Adapter.TopsSliderAdapter;
import com.jallerix.spotifypremium.Modules.Home_Tops.Presenter.Tops_TopsPresenter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.YoutubeService;

import java.util.Locale;

import javax.annotation.Nonnull;

public class HomeTopsFragment extends Fragment implements EventReceiver  {

    /**
     * Created in onCreateView; it owns the country names, country codes and the current song list
     * read by the adapters.
     */
    private Tops_TopsPresenter presenter;


    private RecyclerView rvTopsSlider;
    private RecyclerView rvTops;
    public View rootView;
    InterstitialAd interstitialAd;
    /**
     * Set to true by the play event and false by the share event; the ad's close handler reads it
     * to decide whether to open currentSong's video.
     */
    boolean launchExternal;
    YTSong currentSong;

    int currentSelected;
    /**
     * Set from outside through setCurrentFragment; while false, country taps, song taps (except on
     * the last entry) and every event are ignored.
     */
    boolean currentFragment;
    @Override
    public View onCreateView(@Nonnull LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_home_tops, container, false);

        // The presenter gets this fragment, which is its route back to didReceiveSongs and
        // didReceiveSongsError.
        presenter = new Tops_TopsPresenter(this,ServiceType.youtube);
        rvTopsSlider = (RecyclerView) rootView.findViewById(R.id.rv_countrySelector);
        rvTops = (RecyclerView) rootView.findViewById(R.id.rv_Tracks);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        rvTopsSlider.setLayoutManager(layoutManager);

        final TopsSliderAdapter topsSliderAdapter = new TopsSliderAdapter(getContext(),presenter.getCountries());
        rvTopsSlider.setAdapter(topsSliderAdapter);
        // The first load uses the locale's country code (for example "DE" for a German locale)
        // rather than a slider entry, so no country is selected yet.
        presenter.requestTops(Locale.getDefault().getCountry());


        topsSliderAdapter.setOnItemClickListener(new TopsSliderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(isCurrentFragment()) {

                    // findViewByPosition returns null for items that are not laid out, so only
                    // visible labels are recoloured here.
                    for (int c =0; c< topsSliderAdapter.getItemCount(); c++) {
                        if(rvTopsSlider.getLayoutManager().findViewByPosition(c) != null) {
                            TextView tv = ((TextView) rvTopsSlider.getLayoutManager().findViewByPosition(c).findViewById(R.id.tv_countryName));
                            if(c != position){
                                tv.setTextColor(getResources().getColor(R.color.black));
                            }else {
                                tv.setTextColor(getResources().getColor(R.color.greenColor));
                            }
                        }
                    }

                    currentSelected = position;
                    topsSliderAdapter.setCurrentPosition(position);
                    // position indexes both the slider's country list and getCountriesCodes, so
                    // the two must keep the same order and length; tapping item 3 requests the
                    // code at index 3.
                    presenter.requestTops(presenter.getCountriesCodes()[position]);
                }
            }
        });

        // Position past the last item, so no country starts highlighted
        topsSliderAdapter.setCurrentPosition(rvTopsSlider.getAdapter().getItemCount());

        initializeInterstitial();
        return rootView;
    }

    /**
     * Closing the ad opens the pending video only when launchExternal is set, then loads the next
     * ad so one is ready for the next play. The first load happens only without the full version.
     */
    private void initializeInterstitial() {
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getContext().getResources().getString(R.string.adMob_interstitial_id));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if(launchExternal) {
                    YoutubeService.shared.watchYoutubeVideo(getContext(), currentSong.getVideo_id());
                }
                requestAd();

            }
        });

        if(!PurchaseManager.shared.isFullVersionPurchased()){
            requestAd();
        }

    }

    /**
     * Loading runs in the background and isLoaded stays false until it completes, so a play that
     * comes earlier goes straight to the video.
     */
    private void requestAd() {
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(request);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribing here pairs with the removal in onDetach and onDestroy.
        subscribeToEvents();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearEventSubscriptions();
    }

    public boolean isCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(boolean currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearEventSubscriptions();
    }

    /**
     * Builds a new adapter and layout manager on each call, replacing the previous list. rvTops is
     * only assigned in onCreateView, hence the null check.
     */
    public void didReceiveSongs() {

        TopsAdapter topsAdapter = new TopsAdapter(getContext(),presenter.getSongs());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        if(rvTops != null) {
            rvTops.setLayoutManager(layoutManager);
            rvTops.setAdapter(topsAdapter);
        }

        topsAdapter.setOnItemClickListener(new TopsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The last entry of the list opens the privacy policy
                if(position == presenter.getSongs().size()-1) {
                    String url = "http://appmaker.example/pages/privacy-policy/";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }else {

                    if(isCurrentFragment()) {
                        // position indexes the same list the adapter was built from, so the dialog
                        // receives the tapped song.
                        YTSongDetailDialog songDetailDialog = YTSongDetailDialog.newInstance(presenter.getSongs().get(position));
                        songDetailDialog.show(getChildFragmentManager(),"YTSONG_DETAIL");
                    }
                }
            }
        });
    }

    /**
     * An error leaves the list that was last shown in place.
     */
    public void didReceiveSongsError(String error) {

    }

    private void subscribeToEvents(){
        EventManager.shared.subscribeTo(EventManager.YTSongDetailPlayButtonEvent, this);
        EventManager.shared.subscribeTo(EventManager.YTSongDetailAddToPlaylistEvent, this);
        EventManager.shared.subscribeTo(EventManager.YTSongDetailShareEvent, this);
    }

    /**
     * Shows the ad if it is ready; otherwise it starts a load for a later call, and the current
     * action goes on without an ad.
     */
    private void launchInterstitial(){
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            requestAd();
        }
    }

    @Override
    public void handleEvent(String event, Object data) {

        // Events go to every subscriber, so hidden instances and a tab that is not current (at
        // launch the tabs lie under the search tab) ignore them.
        if(isVisible() && isCurrentFragment()) {

            if(event.equals(EventManager.YTSongDetailPlayButtonEvent)) {

                if(data instanceof YTSong) {
                    // Subscriptions are dropped while YouTube is in front so repeated events
                    // aren't handled twice. onDialogDismissed subscribes again.
                    clearEventSubscriptions();
                    launchExternal = true;
                    currentSong  = (YTSong)data;
                    // Without the full version a loaded interstitial comes first; closing it
                    // opens the video.
                    if(!PurchaseManager.shared.isFullVersionPurchased() && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }else {
                        // Reached with the full version or when no ad has finished loading; the
                        // video opens at once.
                        YoutubeService.shared.watchYoutubeVideo(getContext(),((YTSong)data).getVideo_id());
                    }
                }

            }else if (event.equals(EventManager.YTSongDetailAddToPlaylistEvent)) {


                if (data instanceof YTSong) {
                    // A null or empty account name is treated as not signed in, so the reconnect
                    // dialog replaces the playlist chooser.
                    if(YoutubeService.shared.getAccountName() != null && !YoutubeService.shared.getAccountName().equals("") ) {
                        loadPlaylistChooserDialog((YTSong) data);
                    }else {
                        YoutubeReconnectDialog youtubeReconnectDialog = new YoutubeReconnectDialog();
                        youtubeReconnectDialog.show(getChildFragmentManager(),"");
                    }
                }

            }else if(event.equals(EventManager.YTSongDetailShareEvent)) {

                if(data instanceof YTSong) {
                    // With launchExternal false, closing an ad shown here only loads the next ad.
                    // The share chooser starts right after the ad is asked to show.
                    clearEventSubscriptions();
                    launchExternal = false;
                    if(!PurchaseManager.shared.isFullVersionPurchased()) {
                        launchInterstitial();
                    }

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TITLE, getString(R.string.shareUsing));
                    // The text reads share_msg1, then the title in quotes, then share_msg2, for
                    // example: msg1 "Song Title" msg2.
                    i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg1) + " \"" + ((YTSong) data).getTitle() + "\" " + getString(R.string.share_msg2));
                    i.setType("text/plain");
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Restores the three subscriptions dropped before a play, share or playlist choice.
     */
    public void onDialogDismissed(){
        subscribeToEvents();
    }


    private void loadPlaylistChooserDialog(YTSong song) {

        // isAdded keeps getChildFragmentManager from being used once the fragment has left its
        // activity.
        if(isAdded()) {
            clearEventSubscriptions();

            PlaylistChooserDialog playlistChooserDialog = PlaylistChooserDialog.newInstance(song,ServiceType.youtube);
            playlistChooserDialog.show(getChildFragmentManager(),"YT_PLAYLIST_CHOOSER_DIALOG");
        }
    }

    /**
     * Called at detach, at destroy, and before control passes to a dialog or another app, so no
     * event is handled twice.
     */
    private void clearEventSubscriptions(){
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailPlayButtonEvent,this);
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailAddToPlaylistEvent,this);
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailShareEvent,this);
    }
}
