/*
 * Lets the user pick one of their playlists to receive a single Spotify Song or YouTube YTSong. A
 * newInstance factory stores the item and an int service type in the arguments. onCreate reads
 * them back and builds the presenter, and onViewCreated asks it for playlists. The public did...
 * methods then fill a two-column grid and attach the click that adds the item. A header link opens
 * CreatePlaylistDialog with this presenter, a successful add shows a toast and closes the dialog,
 * and a YouTube authorization error launches the Google consent screen and reloads when it returns
 * OK.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeReconnectDialog;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.SpotifyPlaylistAdapter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter.PlaylistChooserPresenter;
import com.jallerix.spotifypremium.Modules.Home_Tops.Adapter.YoutubePlaylistAdapter;
import com.jallerix.spotifypremium.R;

public class PlaylistChooserDialog extends DialogFragment{

    ProgressBar progressBar;

    TextView tv_closeDialog, tv_createPlaylist;
    RecyclerView rvPlaylists;
    SpotifyPlaylistAdapter adapter;
    YoutubePlaylistAdapter YTadapter;
    View rootView;
    PlaylistChooserPresenter presenter;

    /**
     * Set on a Spotify item click; the YouTube path passes its playlist straight to the presenter.
     */
    Playlist playlistChosen;
    Song song;
    YTSong ytSong;
    /**
     * Compared with the ServiceType constants; stays 0 when no arguments were given.
     */
    int currentServiceType;

    public static PlaylistChooserDialog newInstance(Song song, int currentService) {
        Bundle bundle = new Bundle();
        // Both overloads use the same key, so onCreate tells the item type apart only by
        // currentService.
        bundle.putParcelable("entity", song);
        bundle.putInt("currentService", currentService);
        PlaylistChooserDialog fragment = new PlaylistChooserDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PlaylistChooserDialog newInstance(YTSong song, int currentService) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", song);
        bundle.putInt("currentService", currentService);
        PlaylistChooserDialog fragment = new PlaylistChooserDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public PlaylistChooserDialog() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog v = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        if (v.getWindow() != null) {
            v.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            v.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            currentServiceType = bundle.getInt("currentService");
            // Example: a currentService equal to ServiceType.youtube reads a YTSong into ytSong
            // and leaves song null; a value matching neither case leaves both null.
            switch (currentServiceType){
                case ServiceType.spotify:
                    song = bundle.getParcelable("entity");
                    break;
                case ServiceType.youtube:
                    ytSong = bundle.getParcelable("entity");
                    break;

            }
        }
        // Built in onCreate so it exists before onViewCreated requests playlists; it receives the
        // service type even when no arguments were set.
        presenter = new PlaylistChooserPresenter(this, currentServiceType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_chooser_dialog, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        rvPlaylists = rootView.findViewById(R.id.rvPlaylists);
        tv_closeDialog = rootView.findViewById(R.id.tv_closeDialog);
        tv_createPlaylist = rootView.findViewById(R.id.tv_create_playlist);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // Requested only after onCreateView has found the views, since the did... callbacks
            // use rvPlaylists and progressBar.
            presenter.requestPlaylists();
        }

        addEvents();
    }

    private void setOnItemClickListener(){
        // Because this is an else-if, the YouTube adapter is not wired while a Spotify adapter
        // exists.
        if (adapter != null) {
            SpotifyPlaylistAdapter.OnItemClickListener onItemClickListener =  new SpotifyPlaylistAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Clicks do nothing when the dialog was opened for a YouTube item, because
                    // song is then null.
                    if (song != null) {
                        // position indexes the same presenter list that the adapter was built
                        // from.
                        playlistChosen = presenter.getPlaylists().get(position);
                        presenter.addToPlaylist(song, playlistChosen);
                    }
                }
            };
            adapter.setOnItemClickListener(onItemClickListener);
        }else if (YTadapter != null) {
            YoutubePlaylistAdapter.OnItemClickListener onItemClickListener = new YoutubePlaylistAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    if (ytSong != null) {
                        presenter.addToYTPlaylist(ytSong, presenter.getYTPlaylists().get(position));
                    }
                }
            };
            YTadapter.setOnItemClickListener(onItemClickListener);
        }
    }

    private void addEvents() {
        tv_closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistChooserDialog.this.dismiss();
            }
        });

        tv_createPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both cases build the same dialog; any other service type opens nothing.
                switch (currentServiceType){
                    case ServiceType.spotify:
                        CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog();
                        createPlaylistDialog.setPresenter(presenter);
                        // Shown through the child fragment manager, so it belongs to this dialog.
                        createPlaylistDialog.show(getChildFragmentManager(), "");
                        break;
                    case ServiceType.youtube:
                        CreatePlaylistDialog ytcreatePlaylistDialog = new CreatePlaylistDialog();
                        ytcreatePlaylistDialog.setPresenter(presenter);
                        ytcreatePlaylistDialog.show(getChildFragmentManager(), "");
                        break;
                }
            }
        });
    }

    public void didReceiveYTPlaylists() {
        // The layout manager is set again on each delivery, giving a two-column grid.
        rvPlaylists.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        YTadapter = new YoutubePlaylistAdapter(getContext(), presenter.getYTPlaylists());
        rvPlaylists.setAdapter(YTadapter);
        progressBar.setVisibility(View.GONE);
        setOnItemClickListener();
    }

    public void didReceiveYTPlaylistsError(Exception ex) {
        if (ex instanceof UserRecoverableAuthIOException) {
            // The exception carries an intent for the Google consent screen; request code 1 sends
            // the outcome to onActivityResult.
            this.startActivityForResult(((UserRecoverableAuthIOException) ex).getIntent(), 1);
        }else{
            // Any other error offers to reconnect the YouTube account instead.
            new YoutubeReconnectDialog().show(getChildFragmentManager(), "");
        }
    }
    public void didReceiveCreatePlaylist() {
        // Reloading rebuilds the adapter so that the new playlist appears in the grid.
        presenter.requestPlaylists();
    }
    public void didReceivePlaylists(){
        if(presenter != null){
            rvPlaylists.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            adapter = new SpotifyPlaylistAdapter(getContext(), presenter.getPlaylists());
            rvPlaylists.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            setOnItemClickListener();
        }
    }
    public void didReceiveAddToPlaylists(){
        Toast.makeText(getContext(), getString(R.string.added_success), Toast.LENGTH_SHORT).show();
        // Closes after the first successful add.
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads once access or an account was granted; a cancelled authorization asks no more.
        if (resultCode == Activity.RESULT_OK)
            presenter.requestPlaylists();
    }
}
