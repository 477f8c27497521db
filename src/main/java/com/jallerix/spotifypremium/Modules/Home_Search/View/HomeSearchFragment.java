/*
 * Hosts a Spotify search screen: a text box, four radio tabs (tracks, albums, artists, playlists)
 * and one RecyclerView for results. Typing restarts a two-second CountDownTimer, so a search fires
 * only after input pauses, while checking a tab searches at once with the current text. The
 * SearchFragmentPresenter is handed this fragment, and the public didReceive methods each build an
 * adapter over presenter.getSpotifySearchResults() and open a detail dialog when an item is
 * tapped. Views are bound in onCreateView and the presenter and listeners are set up in
 * onViewCreated, so every listener depends on both having run. The playlists tab is gated by
 * PurchaseManager.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.View;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jallerix.spotifypremium.Common.SearchType;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyReconnectDialog;
import com.jallerix.spotifypremium.Entity.Album;
import com.jallerix.spotifypremium.Entity.Artist;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Track;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.Modules.Home_Search.Adapter.AlbumAdapter;
import com.jallerix.spotifypremium.Modules.Home_Search.Adapter.ArtistAdapter;
import com.jallerix.spotifypremium.Modules.Home_Search.Adapter.PlaylistAdapter;
import com.jallerix.spotifypremium.Modules.Home_Search.Adapter.TracksAdapter;
import com.jallerix.spotifypremium.Modules.Home_Search.Presenter.SearchFragmentPresenter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.SpotifyService;
import com.jallerix.spotifypremium.Utils.Utils;

import javax.annotation.Nonnull;

public class HomeSearchFragment extends Fragment {
    /**
     * The inflated layout, kept so the view fields below can be looked up from it.
     */
    public View rootView;

    SearchFragmentPresenter presenter;
    /**
     * Gates result taps: detail dialogs open only while this is true. It is set from outside
     * through setCurrentFragment.
     */
    boolean isCurrentFragment;

    private EditText et_search;

    RadioButton tabTrack;
    RadioButton tabAlbums;
    RadioButton tabArtists;
    RadioButton tabPlaylists;

    /**
     * A SearchType value passed to every requestSearch call. It starts as tracks and becomes
     * playlist only when the full version has been purchased.
     */
    int tabSelected;

    RecyclerView rvResults;
    /**
     * The pending debounce timer. Each text change cancels the previous one, so at most one is
     * running.
     */
    CountDownTimer timer;

    @Override
    public View onCreateView(@Nonnull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_search, container, false);

        et_search = rootView.findViewById(R.id.search_bar);
        rvResults = rootView.findViewById(R.id.rvResults);
        tabTrack = rootView.findViewById(R.id.tab_track);
        tabArtists = rootView.findViewById(R.id.tab_artists);
        tabAlbums = rootView.findViewById(R.id.tab_albums);
        tabPlaylists = rootView.findViewById(R.id.tab_playlists);

        // Tracks is the default search type until a tab listener changes it.
        tabSelected = SearchType.tracks;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created only after the views are bound; the text watcher and all four tab listeners
        // below call into it.
        presenter = new SearchFragmentPresenter(this, ServiceType.spotify);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // Restart the delay on every change so the search only runs once typing pauses
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }

                // Both the duration and the interval are 2000 ms, so onTick does nothing useful
                // and only onFinish matters. Example: keys at 0 s, 0.5 s and 1.0 s cancel two
                // timers, and one search runs at about 3.0 s.
                timer = new CountDownTimer(2 * 1000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        // While the playlist type is selected, typing triggers no search. A
                        // playlist search runs only when that tab is checked.
                        if(tabSelected != SearchType.playlist)
                            presenter.requestSearch(s.toString(), tabSelected);
                    }
                }.start();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        tabTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Undoes the hiding done when the playlist tab is checked without a purchase.
                    if(rvResults.getVisibility() == View.INVISIBLE)
                        rvResults.setVisibility(View.VISIBLE);

                    // The type is stored before the search so later debounced searches use the
                    // same tab.
                    tabSelected = SearchType.tracks;
                    presenter.requestSearch(et_search.getText().toString(), tabSelected);
                }
            }
        });

        tabAlbums.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(rvResults.getVisibility() == View.INVISIBLE)
                        rvResults.setVisibility(View.VISIBLE);

                    tabSelected = SearchType.albums;
                    presenter.requestSearch(et_search.getText().toString(), tabSelected);
                }
            }
        });

        tabArtists.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(rvResults.getVisibility() == View.INVISIBLE)
                        rvResults.setVisibility(View.VISIBLE);

                    tabSelected = SearchType.artist;
                    presenter.requestSearch(et_search.getText().toString(), tabSelected);
                }
            }
        });

        tabPlaylists.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Without the purchase, tabSelected keeps its previous value, so debounced
                    // searches continue for the earlier tab.
                    if(PurchaseManager.shared.isFullVersionPurchased()){
                        if(rvResults.getVisibility() == View.INVISIBLE)
                            rvResults.setVisibility(View.VISIBLE);

                        tabSelected = SearchType.playlist;
                        presenter.requestSearch(et_search.getText().toString(), tabSelected);
                    }else{
                        // Hides stale results from the previous tab while the purchase flow is
                        // shown.
                        rvResults.setVisibility(View.INVISIBLE);
                        showFullVersionAlert();
                    }
                }
            }
        });
    }

    public boolean isCurrentFragment() {
        return isCurrentFragment;
    }

    /**
     * May run before onCreateView. In that case only the flag is stored and the search box's
     * clickability is left unchanged.
     */
    public void setCurrentFragment(boolean currentFragment) {
        isCurrentFragment = currentFragment;
        if (et_search != null){
            if(isCurrentFragment)
                et_search.setClickable(true);
            else
                et_search.setClickable(false);
        }
    }

    /**
     * Requires the host activity to be a HomeActivity; the purchase flow itself lives there.
     */
    private void showFullVersionAlert(){
        ((HomeActivity) getActivity()).startBuyNoAds();
    }

    /**
     * Re-applied on every result callback: 4 columns on tablets and 2 otherwise, as decided by
     * Utils.isTablet.
     */
    private void setupLayoutManager(){
        if(rvResults != null){
            if(Utils.isTablet(getContext()))
                rvResults.setLayoutManager(new GridLayoutManager(getContext(), 4));
            else
                rvResults.setLayoutManager(new GridLayoutManager(getContext(), 2));

        }
    }

    /**
     * The adapter and the click handler read the same presenter list, so a tapped position indexes
     * the item that was shown. The list must hold Track objects when this callback runs, or the
     * cast fails.
     */
    public void didReceiveTracksResult(){
        setupLayoutManager();

        TracksAdapter adapter = new TracksAdapter(getContext(), presenter.getSpotifySearchResults());
        rvResults.setAdapter(adapter);
        adapter.setOnItemClickListener(new TracksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Taps are ignored while this fragment is not the current one.
                if (isCurrentFragment()) {
                    Search_TracksDetailFragment modalFragment = Search_TracksDetailFragment.newInstance((Track) presenter.getSpotifySearchResults().get(position), ServiceType.spotify);
                    modalFragment.show(getChildFragmentManager(), "SEARCH_TRACK_DETAIL_DIALOG");
                }
            }
        });
    }

    /**
     * Same flow as the tracks callback, but the list must hold Album objects.
     */
    public void didReceiveAlbumResult(){
        setupLayoutManager();

        AlbumAdapter adapter = new AlbumAdapter(getContext(), presenter.getSpotifySearchResults());
        rvResults.setAdapter(adapter);
        adapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                if (isCurrentFragment()) {
                    Search_AlbumDetailFragment modalFragment = Search_AlbumDetailFragment.newInstance((Album) presenter.getSpotifySearchResults().get(position), ServiceType.spotify);
                    modalFragment.show(getChildFragmentManager(), "SEARCH_ALBUM_DETAIL_DIALOG");
                }
            }
        });
    }

    /**
     * Same flow as the tracks callback, but the list must hold Artist objects.
     */
    public void didReceiveArtistResult(){
        setupLayoutManager();

        ArtistAdapter adapter = new ArtistAdapter(getContext(), presenter.getSpotifySearchResults());
        rvResults.setAdapter(adapter);
        adapter.setOnItemClickListener(new ArtistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                if (isCurrentFragment()) {
                    Search_ArtistDetailFragment modalFragment = Search_ArtistDetailFragment.newInstance((Artist) presenter.getSpotifySearchResults().get(position), ServiceType.spotify);
                    modalFragment.show(getChildFragmentManager(), "SEARCH_ARTIST_DETAIL_DIALOG");
                }
            }
        });
    }

    /**
     * Same flow as the tracks callback, but the list must hold Playlist objects.
     */
    public void didReceivePlaylistResult(){
        setupLayoutManager();

        PlaylistAdapter adapter = new PlaylistAdapter(getContext(), presenter.getSpotifySearchResults());
        rvResults.setAdapter(adapter);
        adapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                if (isCurrentFragment()) {
                    Search_PlaylistDetailFragment modalFragment = Search_PlaylistDetailFragment.newInstance((Playlist) presenter.getSpotifySearchResults().get(position), ServiceType.spotify);
                    modalFragment.show(getChildFragmentManager(), "SEARCH_SONG_DETAIL_DIALOG");
                }
            }
        });
    }

    /**
     * The error arrives as a status-code string. A 400 offers reconnection only when
     * SpotifyService reports no connection, a 401 always offers it, and any other value is only
     * logged.
     */
    public void didReceiveResultError(String error){
        Log.e("-------------->Error: ",  error);

        switch (error){
            case "400":
                if(!SpotifyService.shared.isConnected()){
                    SpotifyReconnectDialog df = new SpotifyReconnectDialog();
                    df.show(getChildFragmentManager(), "");
                }
                break;
            case "401":
                SpotifyReconnectDialog df = new SpotifyReconnectDialog();
                df.show(getChildFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1337 re-runs the search with the current text and tab.
        if(resultCode == 1337){
            presenter.requestSearch(et_search.getText().toString(), tabSelected);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
