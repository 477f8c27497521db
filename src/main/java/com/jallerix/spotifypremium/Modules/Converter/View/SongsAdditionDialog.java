/*
 * Adds a list of YouTube videos to a playlist while showing progress, then returns to Home.
 * newInstance packs the videos and the playlist id into the fragment arguments. onCreateView reads
 * them back, sets up the bar and starts SongsAdditionPresenter. The presenter then calls
 * updateProgress as videos are added and didFinishedAdding at the end.
 */
package com.jallerix.spotifypremium.Modules.Converter.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Modules.Converter.Presenter.SongsAdditionPresenter;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

/**
 * Adds the chosen videos to the YouTube playlist one by one with a progress bar; when all are in,
 * it closes the converter and goes back to Home.
 */
public class SongsAdditionDialog extends DialogFragment {

    /**
     * Argument keys; written in newInstance and read in onCreateView.
     */
    private static final String ARG_SONGS = "songs";
    private static final String ARG_PLAYLIST_ID = "playlist_id";

    ProgressBar progressBar;
    TextView tv_progress;
    SongsAdditionPresenter presenter;
    ArrayList<YTSong> songs;

    /**
     * Values go through the arguments Bundle rather than fields, so the platform can restore them
     * if it re-creates the fragment.
     */
    public static SongsAdditionDialog newInstance(ArrayList<YTSong> songs, String playlistId) {
        SongsAdditionDialog dialog = new SongsAdditionDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_SONGS, songs);
        args.putString(ARG_PLAYLIST_ID, playlistId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_songs_addition, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        tv_progress = rootView.findViewById(R.id.tv_progress);
        // Back and outside taps cannot close the dialog while adding runs; it closes only through
        // didFinishedAdding.
        setCancelable(false);

        songs = getArguments().getParcelableArrayList(ARG_SONGS);
        String playlistId = getArguments().getString(ARG_PLAYLIST_ID);
        // The bar's maximum is the number of videos; updateProgress(0) sets the text to "0 of n"
        // before the first addition.
        progressBar.setMax(songs.size());
        updateProgress(0);

        // Adding starts from onCreateView, so it starts again each time the view is created; the
        // presenter receives the list and id through its setters and again as arguments.
        presenter = new SongsAdditionPresenter(this, ServiceType.youtube);
        presenter.setSongs(songs);
        presenter.setPlaylist_id(playlistId);
        presenter.addToYTPlaylist(songs, playlistId);
        return rootView;
    }

    /**
     * Needs songs from onCreateView, since the text uses its size.
     */
    public void updateProgress(int added) {
        progressBar.setProgress(added);
        tv_progress.setText(getString(R.string.converter_progress, added, songs.size()));
    }

    public void didFinishedAdding() {
        // The dialog is dismissed before Home is started.
        dismiss();
        // Home sits under the converter's screens, so they all close.
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // With SINGLE_TOP, the existing Home instance receives the intent instead of a new one
        // being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
