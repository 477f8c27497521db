/*
 * Works in two phases on one presenter. First, with the presenter on Spotify, the songs of the
 * playlist passed from ConvertPlaylistFromActivity are requested from offset 0, and each reply
 * either requests the next page or ends the phase. Then the presenter switches to YouTube and the
 * create-playlist form is shown. The user's YouTube playlists are listed if connected; otherwise
 * the reconnect dialog opens. Tapping a playlist starts PlaylistConverterActivity with every
 * loaded song and that playlist's id.
 */
package com.jallerix.spotifypremium.Modules.Converter.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerix.spotifypremium.Common.BaseAdActivity;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.Text.JalleRixIconTextView;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeReconnectDialog;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Modules.Converter.Presenter.ConvertPlaylistToPresenter;
import com.jallerix.spotifypremium.Modules.Home_Tops.Adapter.YoutubePlaylistAdapter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.YoutubeService;

/**
 * Loads every song of the chosen Spotify playlist page by page, then lists the user's YouTube
 * playlists (or creates one) and starts the conversion into the one tapped.
 */
public class ConvertPlaylistToActivity extends BaseAdActivity {

    JalleRixIconTextView backButton;
    TextView tv_songs;
    LinearLayout ll_createPlaylist;
    EditText et_playlistTitle;
    Button createButton;
    RecyclerView rvPlaylists;

    ConvertPlaylistToPresenter presenter;
    Playlist playlist;
    /**
     * Offset of the last page requested; it starts at 0 and stops the same offset from being
     * requested twice.
     */
    int requestedOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_to);

        backButton = (JalleRixIconTextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_songs = (TextView) findViewById(R.id.tv_songs);
        ll_createPlaylist = (LinearLayout) findViewById(R.id.ll_create_playlist);
        et_playlistTitle = (EditText) findViewById(R.id.et_playlist_title);
        createButton = (Button) findViewById(R.id.createButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is passed as typed; nothing here checks for an empty field.
                presenter.createPlaylist(et_playlistTitle.getText().toString());
            }
        });

        rvPlaylists = (RecyclerView) findViewById(R.id.rvPlaylists);
        rvPlaylists.setLayoutManager(new GridLayoutManager(this, 2));

        // The playlist extra must be present: it supplies the id for every page request and the
        // total that ends the loading.
        playlist = getIntent().getParcelableExtra(ConvertPlaylistFromActivity.EXTRA_PLAYLIST);
        presenter = new ConvertPlaylistToPresenter(this, ServiceType.spotify);
        presenter.requestPlaylistSongs(playlist.getId(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code and the current connection state decide the reload; the
        // login's result code is ignored.
        if (requestCode == YoutubeReconnectDialog.REQUEST_YOUTUBE_LOGIN && YoutubeService.shared.isConnected()) {
            presenter.requestPlaylists();
        }
    }

    private void requestYTPlaylists() {
        if (YoutubeService.shared.isConnected()) {
            presenter.requestPlaylists();
        } else {
            // Shown from the activity's fragment manager, so the login starts from this activity
            // and its result arrives in onActivityResult.
            new YoutubeReconnectDialog().show(getSupportFragmentManager(), "");
        }
    }

    public void didReceivePlaylistSongs() {
        int loaded = presenter.getPlaylistSongs().size();
        tv_songs.setText(getString(R.string.converter_songs_loaded, loaded, playlist.getSongsAmount()));
        // The next page starts where the songs received so far end; a page that adds nothing ends the loading.
        if (loaded < playlist.getSongsAmount() && loaded > requestedOffset) {
            // Example with 250 songs where each reply adds 100: replies holding 100 and then 200
            // songs request offsets 100 and 200, and the reply with 250 switches to YouTube. Had
            // the third reply stayed at 200, loaded would equal requestedOffset and loading would
            // stop there.
            requestedOffset = loaded;
            presenter.requestPlaylistSongs(playlist.getId(), loaded);
        } else {
            // The loaded songs stay in the presenter; from here on it is set to the YouTube
            // service.
            presenter.setCurrentServiceType(ServiceType.youtube);
            ll_createPlaylist.setVisibility(View.VISIBLE);
            requestYTPlaylists();
        }
    }

    public void didReceivePlaylists() {
        YoutubePlaylistAdapter adapter = new YoutubePlaylistAdapter(this, presenter.getYTPlaylists());
        adapter.setOnItemClickListener(new YoutubePlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(ConvertPlaylistToActivity.this, PlaylistConverterActivity.class);
                // The whole song list travels in the intent as a Parcelable ArrayList.
                intent.putParcelableArrayListExtra(PlaylistConverterActivity.EXTRA_SONGS, presenter.getPlaylistSongs());
                intent.putExtra(PlaylistConverterActivity.EXTRA_PLAYLIST_ID, presenter.getYTPlaylists().get(position).getId());
                startActivity(intent);
            }
        });
        rvPlaylists.setAdapter(adapter);
    }

    public void didReceivePlaylistsError() {
        new YoutubeReconnectDialog().show(getSupportFragmentManager(), "");
    }

    public void didCreatedPlaylist() {
        // The field is cleared and the list reloaded so the new playlist can appear in the grid.
        et_playlistTitle.setText("");
        presenter.requestPlaylists();
    }
}
