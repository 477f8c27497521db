/*
 * Hosts the home playlist grid, with a Spotify tab and a YouTube tab that each switch the
 * presenter's service type, reload that service's playlists and move a tab indicator. The
 * presenter is built in onViewCreated and answers through the public did... methods. Each playlist
 * result builds a fresh adapter, wires item clicks to the matching detail dialog and re-enables
 * the views. Every click handler first checks the currentFragment flag, which the host sets
 * through setCurrentFragment. A Spotify login is started with request code 1337 when no token is
 * stored or a 401 comes back, and a fetched user id is saved under the preferences key that
 * CreatePlaylistDialog reads.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyLoginActivity;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyReconnectDialog;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeLoginActivity;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeReconnectDialog;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.SpotifyPlaylistAdapter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter.HomePlaylistFragmentPresenter;
import com.jallerix.spotifypremium.Modules.Home_Tops.Adapter.YoutubePlaylistAdapter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.SpotifyService;
import com.jallerix.spotifypremium.Services.YoutubeService;
import com.jallerix.spotifypremium.Utils.Utils;

import javax.annotation.Nonnull;

public class HomePlaylistFragment extends Fragment {

    public View rootView;
    public ImageButton spotifyTab, youtubeTab;
    LinearLayout youtube_indicator, spotify_indicator, ll_createPlaylist;
    RecyclerView rvPlaylists;
    HomePlaylistFragmentPresenter presenter;

    SpotifyPlaylistAdapter spotifyPlaylistAdapter;
    YoutubePlaylistAdapter youtubePlaylistAdapter;

    public HomePlaylistFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@Nonnull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home_playlist, container, false);
        
        spotifyTab = rootView.findViewById(R.id.spotify_tab);
        youtubeTab = rootView.findViewById(R.id.youtube_tab);
        youtube_indicator = rootView.findViewById(R.id.youtube_indicator);
        spotify_indicator = rootView.findViewById(R.id.spotify_indicator);
        ll_createPlaylist = rootView.findViewById(R.id.ll_create_playlist);
        rvPlaylists = rootView.findViewById(R.id.rvPlaylists);

        // Two columns; both adapters go into this one grid and replace each other as the service
        // changes.
        rvPlaylists.setLayoutManager(new GridLayoutManager(getContext(), 2));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is true only while the fragment is added, not hidden and its view is attached
        // and shown; the presenter exists by now because onViewCreated runs before onResume.
        if(isVisible()){
            if (presenter != null) {
                if (presenter.getMusicServiceType() == ServiceType.spotify) {
                    if (SpotifyService.shared.isConnected()) {
                        presenter.requestPlaylists();
                    } else {
                        // The Spotify reconnect dialog goes to the child fragment manager, while
                        // the YouTube one below goes to the parent manager.
                        new SpotifyReconnectDialog().show(getChildFragmentManager(), "");
                    }
                } else if (presenter.getMusicServiceType() == ServiceType.youtube) {
                    if (YoutubeService.shared.isConnected()) {
                        presenter.requestPlaylists();
                    } else {
                        new YoutubeReconnectDialog().show(getFragmentManager(), "");
                    }
                }

                // The indicator follows the presenter's current service even when a reconnect
                // dialog was shown instead of a reload.
                if(presenter.getMusicServiceType() == ServiceType.youtube){
                    youtube_indicator.setVisibility(View.VISIBLE);
                    spotify_indicator.setVisibility(View.INVISIBLE);
                }else if (presenter.getMusicServiceType() == ServiceType.spotify){
                    youtube_indicator.setVisibility(View.INVISIBLE);
                    spotify_indicator.setVisibility(View.VISIBLE);
                }
            }
        }else{
            Log.e("","");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreateView, so the tab listeners below and the later
        // onResume see a non-null presenter.
        presenter = new HomePlaylistFragmentPresenter(this);
        presenter.setCurrentServiceType(ConfigManager.shared.getDefaultService());

        spotifyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored unless the host has marked this fragment current.
                if(isCurrentFragment())
                    spotifyTabButtonAction();
            }
        });

        youtubeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isCurrentFragment())
                    youtubeTabButtonAction();
            }
        });

        ll_createPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isCurrentFragment())
                    createPlaylistButtonAction();
            }
        });

        // Fetches the Spotify user id when Spotify is the default service and no id is saved;
        // didReceiveUserId stores the reply so playlist creation can use it.
        String userId = SharedSharedPreferences.shared.getString(ConfigManager.preferences_user_key,"");
        if (ConfigManager.shared.getDefaultService() == ServiceType.spotify && userId.equals("")) {
            if(presenter !=null) presenter.requestUserId();
        }
    }

    private void spotifyTabButtonAction() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // An empty stored token leads to login, and the tab switch then waits for
        // onActivityResult.
        String token = SharedSharedPreferences.shared.getString("token","");
        if (homeActivity != null) {
            if (token.equals("")) {
                trySpotifyLogin();
            }else{
                presenter.setCurrentServiceType(ServiceType.spotify);
                presenter.requestPlaylists();
                spotify_indicator.setVisibility(View.VISIBLE);
                youtube_indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void youtubeTabButtonAction() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // With a null account name the login activity is started without a request code, so the
        // presenter keeps its previous service until the tab is tapped again.
        String accountName = SharedSharedPreferences.shared.getString("accountName", null);
        if (homeActivity != null) {
            if (accountName != null) {
                presenter.setCurrentServiceType(ServiceType.youtube);
                presenter.requestPlaylists();
                youtube_indicator.setVisibility(View.VISIBLE);
                spotify_indicator.setVisibility(View.INVISIBLE);
            }else {
                startActivity(new Intent(getActivity(), YoutubeLoginActivity.class));
            }
        }
    }

    private void createPlaylistButtonAction() {
        // Java picks the more specific setPresenter overload for HomePlaylistFragmentPresenter, so
        // the dialog creates the playlist through this fragment's presenter.
        if(presenter != null && getActivity().getSupportFragmentManager() != null){
            CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog();
            createPlaylistDialog.setPresenter(presenter);
            createPlaylistDialog.show(getActivity().getSupportFragmentManager(), "CREATE_PLAYLIST_DIALOG");
        }
    }

    /**
     * Defaults to false, so every click handler does nothing until setCurrentFragment(true) is
     * called.
     */
    boolean currentFragment;
    public boolean isCurrentFragment() {
        return currentFragment;
    }
    public void setCurrentFragment(boolean currentFragment) {
        this.currentFragment = currentFragment;
    }

    private void trySpotifyLogin(){
        // 1337 is the request code that onActivityResult matches to resume with the Spotify list.
        startActivityForResult(new Intent(getContext(), SpotifyLoginActivity.class),1337);
    }

    /////////////// Presenter Callbacks
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void didReceivePlaylists() {
        if(presenter != null){
            // A new adapter is built on each delivery from the presenter's current list instead of
            // updating the old one.
            spotifyPlaylistAdapter = new SpotifyPlaylistAdapter(getContext(), presenter.getPlaylists());
            rvPlaylists.setAdapter(spotifyPlaylistAdapter);
            // Rewires every adapter that exists, so once both services have loaded, each adapter
            // keeps its own listener.
            setOnItemClickListener();
            // Re-enables the views that didCreatePlaylist disabled.
            Utils.enableViews(rootView, true);
        }
    }

    public void didReceivePlaylistsError(String message){
        Utils.enableViews(rootView, true);
        // Example: a message of "401" restarts Spotify login with request code 1337; any other
        // message only re-enables the views.
        if(message.equals("401")){
            trySpotifyLogin();
        }

    }

    public void didReceiveYTPlaylists() {
        if(presenter != null){
            youtubePlaylistAdapter = new YoutubePlaylistAdapter(getContext(), presenter.getYTPlaylists());
            youtubePlaylistAdapter.notifyDataSetChanged();
            rvPlaylists.setAdapter(youtubePlaylistAdapter);
            setOnItemClickListener();
            Utils.enableViews(rootView, true);
        }
    }

    public void didReceiveYTPlaylistsError() {
    }

    public void didCreatePlaylist() {
        // Disables the screen while the list reloads; didReceivePlaylists, didReceiveYTPlaylists
        // and didReceivePlaylistsError enable it again.
        Utils.enableViews(rootView, false);
        presenter.requestPlaylists();
    }

    public void didCreatePlaylistError() {
        Utils.enableViews(rootView, true);
    }

    public void didReceiveUserId() {
        // Saved under ConfigManager.preferences_user_key, the key that onViewCreated and
        // CreatePlaylistDialog check for an empty id.
        SharedSharedPreferences.shared.edit().putString(ConfigManager.preferences_user_key, presenter.getUser_id()).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The token is read again instead of checking resultCode, and a stored token switches to
        // Spotify and reloads.
        if(requestCode == 1337){
            String token = SharedSharedPreferences.shared.getString("token","");
            if(!token.equals("")){
                if(presenter != null){
                    presenter.setCurrentServiceType(ServiceType.spotify);
                    presenter.requestPlaylists();
                }
            }
        }
    }

    private void setOnItemClickListener(){
        // The two checks are independent, so both adapters are wired if both exist.
        if(spotifyPlaylistAdapter != null){
            SpotifyPlaylistAdapter.OnItemClickListener onItemClickListener =  new SpotifyPlaylistAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    if(isCurrentFragment())
                        loadPlaylistDetailFragment(position);
                }
            };

            spotifyPlaylistAdapter.setOnItemClickListener(onItemClickListener);
        }
        if(youtubePlaylistAdapter != null){
            YoutubePlaylistAdapter.OnItemClickListener onItemClickListener =  new YoutubePlaylistAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    if(isCurrentFragment())
                        loadYTPlaylistFragment(position);
                }
            };
            youtubePlaylistAdapter.setOnItemClickListener(onItemClickListener);
        }

    }

    private void loadPlaylistDetailFragment(int position) {
        if (getFragmentManager() != null && presenter != null) {
            // position indexes the presenter's current Spotify list, the list this adapter was
            // built from.
            PlaylistDetailFragment playlistDetailPopupFragment = PlaylistDetailFragment.newInstance(presenter.getPlaylists().get(position), presenter.getMusicServiceType());
            playlistDetailPopupFragment.show(getFragmentManager(), "PLAYLIST_DETAIL_FRAGMENT");
        }
    }

    private void loadYTPlaylistFragment(int position) {
        if (getFragmentManager() != null && presenter != null) {
            // The chosen YouTube playlist is passed as its toString() form rather than as the
            // object itself.
            YTPlaylistDetailFragment ytPlaylistDetailFragment = YTPlaylistDetailFragment.newInstance(presenter.getYTPlaylists().get(position).toString(), presenter.getMusicServiceType());
            ytPlaylistDetailFragment.show(getFragmentManager(), "PLAYLIST_DETAIL_FRAGMENT");
        }
    }
}
