/*
 * Shows the progress of converting a list of songs into YouTube videos, then lets the user check
 * which of the found videos to add to a playlist. onCreate reads the songs and the playlist id
 * from the intent, builds the views and starts the presenter on the first song. The presenter
 * reports back through updateProgressBar and didReceiveConvertedSongs. After that the add button
 * passes the checked videos to SongsAdditionDialog. The adapter only exists once
 * didReceiveConvertedSongs has run, and the add button is made visible only there.
 */
package com.jallerix.spotifypremium.Modules.Converter.View;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerix.spotifypremium.Common.BaseAdActivity;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.Text.JalleRixIconTextView;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Modules.Converter.Adapter.ConvertedSongsAdapter;
import com.jallerix.spotifypremium.Modules.Converter.Presenter.PlaylistConverterPresenter;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

/**
 * Converts the songs one by one into YouTube videos with a progress bar, then lists the videos found,
 * all checked, and adds the checked ones to the YouTube playlist.
 */
public class PlaylistConverterActivity extends BaseAdActivity {

    /**
     * Intent extra keys: callers put a parcelable ArrayList of Song under EXTRA_SONGS and the
     * target playlist id under EXTRA_PLAYLIST_ID.
     */
    public static final String EXTRA_SONGS = "songs";
    public static final String EXTRA_PLAYLIST_ID = "playlist_id";

    JalleRixIconTextView backButton;
    ProgressBar progressBar;
    TextView tv_progress;
    RecyclerView rvSongs;
    Button addButton;

    PlaylistConverterPresenter presenter;
    ConvertedSongsAdapter adapter;
    ArrayList<Song> songs;
    String playlistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_songs);

        songs = getIntent().getParcelableArrayListExtra(EXTRA_SONGS);
        playlistId = getIntent().getStringExtra(EXTRA_PLAYLIST_ID);

        backButton = (JalleRixIconTextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // EXTRA_SONGS must be present, since the list is used here; the bar is full when every
        // song is converted, e.g. at 5 for 5 songs.
        progressBar.setMax(songs.size());
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rvSongs = (RecyclerView) findViewById(R.id.rvSongs);
        rvSongs.setLayoutManager(new LinearLayoutManager(this));

        addButton = (Button) findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addButtonAction();
            }
        });

        // The presenter holds the whole list, but only the first song is handed to
        // convertToYTSongs here; later steps arrive through the two public callbacks below.
        presenter = new PlaylistConverterPresenter(this, ServiceType.youtube, songs);
        updateProgressBar(0);
        // With no songs nothing is converted, so the result list is shown at once and the add
        // button appears straight away.
        if (songs.isEmpty()) {
            didReceiveConvertedSongs();
        } else {
            presenter.convertToYTSongs(songs.get(0));
        }
    }

    private void addButtonAction() {
        // Relies on didReceiveConvertedSongs having set the adapter, which is also the only place
        // the button is made visible.
        ArrayList<YTSong> selected = adapter.getSelectedSongs();
        // With nothing checked the tap does nothing and no dialog opens.
        if (!selected.isEmpty()) {
            SongsAdditionDialog.newInstance(selected, playlistId).show(getSupportFragmentManager(), "SONGS_ADDITION_DIALOG");
        }
    }

    /**
     * The same count drives the bar and the text, e.g. 3 converted of 10 gives the bar at 3 and
     * the "3 of 10" style string.
     */
    public void updateProgressBar(int converted) {
        progressBar.setProgress(converted);
        tv_progress.setText(getString(R.string.converter_progress, converted, songs.size()));
    }

    public void didReceiveConvertedSongs() {
        // A new adapter is built on each call, replacing any earlier one and its checked state.
        adapter = new ConvertedSongsAdapter(this, presenter.getConvertedSongs());
        rvSongs.setAdapter(adapter);
        addButton.setVisibility(View.VISIBLE);
    }
}
