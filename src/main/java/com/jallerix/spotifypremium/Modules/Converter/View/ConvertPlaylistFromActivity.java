/*
 * First step of a conversion. On creation the presenter asks for the user's Spotify playlists, and
 * the reply fills a two-column grid; a tap sends the chosen playlist on to
 * ConvertPlaylistToActivity. A failed load shows the reconnect dialog, whose sign-in comes back
 * here as request code 1337 and starts a fresh load.
 */
package com.jallerix.spotifypremium.Modules.Converter.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallerix.spotifypremium.Common.BaseAdActivity;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyReconnectDialog;
import com.jallerix.spotifypremium.Common.Text.JalleRixIconTextView;
import com.jallerix.spotifypremium.Modules.Converter.Presenter.ConvertPlaylistFromPresenter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.SpotifyPlaylistAdapter;
import com.jallerix.spotifypremium.R;

/**
 * The user's Spotify playlists; a tap picks the one to convert.
 */
public class ConvertPlaylistFromActivity extends BaseAdActivity {

    /**
     * Key of the Parcelable playlist extra that ConvertPlaylistToActivity reads back.
     */
    public static final String EXTRA_PLAYLIST = "playlist";

    JalleRixIconTextView backButton;
    RecyclerView rvPlaylists;
    ConvertPlaylistFromPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_from);

        backButton = (JalleRixIconTextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rvPlaylists = (RecyclerView) findViewById(R.id.rvPlaylists);
        rvPlaylists.setLayoutManager(new GridLayoutManager(this, 2));

        presenter = new ConvertPlaylistFromPresenter(this, ServiceType.spotify);
        presenter.requestPlaylists();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1337: the Spotify login the reconnect dialog started.
        if (requestCode == 1337) {
            // The result code is not checked, so the list is requested again after a cancelled
            // sign-in as well.
            presenter.requestPlaylists();
        }
    }

    public void didReceivePlaylists() {
        SpotifyPlaylistAdapter adapter = new SpotifyPlaylistAdapter(this, presenter.getPlaylists());
        adapter.setOnItemClickListener(new SpotifyPlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(ConvertPlaylistFromActivity.this, ConvertPlaylistToActivity.class);
                // The playlist is taken from the presenter at tap time, by the clicked position.
                intent.putExtra(EXTRA_PLAYLIST, presenter.getPlaylists().get(position));
                startActivity(intent);
            }
        });
        rvPlaylists.setAdapter(adapter);
    }

    public void didReceivePlaylistsError(String error) {
        // Shown from the activity's own fragment manager, so the dialog has no parent fragment and
        // starts the login from this activity; that is why onActivityResult here sees the result.
        new SpotifyReconnectDialog().show(getSupportFragmentManager(), "");
    }
}
