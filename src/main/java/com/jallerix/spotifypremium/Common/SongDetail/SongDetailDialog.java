/*
 * Opened through newInstance, which puts the song into the fragment arguments so it is still there
 * when the dialog is recreated. onCreateView reads the song back and fills in the name and artist.
 * Each of the three buttons posts its event with that song through EventManager and then dismisses
 * the dialog.
 */
package com.jallerix.spotifypremium.Common.SongDetail;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.R;

/**
 * A Spotify song's name and artist with three actions; each posts its SongDetail event with the
 * song to the screen that opened the dialog, then closes it.
 */
public class SongDetailDialog extends DialogFragment {

    Song song;

    public static SongDetailDialog newInstance(Song song) {
        Bundle args = new Bundle();
        args.putParcelable("entity", song);
        SongDetailDialog dialog = new SongDetailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments that newInstance sets; a dialog made with the plain constructor has
        // none.
        song = getArguments().getParcelable("entity");
        View rootView = inflater.inflate(R.layout.dialog_song_detail, container, false);
        ((TextView) rootView.findViewById(R.id.tv_song_name)).setText(song.getName());
        ((TextView) rootView.findViewById(R.id.tv_song_artist)).setText(song.getArtist());
        postOnClick(rootView.findViewById(R.id.btn_song_play), EventManager.SongDetailPlayButtonEvent);
        postOnClick(rootView.findViewById(R.id.btn_song_add), EventManager.SongDetailAddToPlaylistEvent);
        postOnClick(rootView.findViewById(R.id.btn_song_share), EventManager.SongDetailShareEvent);
        return rootView;
    }

    private void postOnClick(View button, final String event) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // post delivers synchronously on this thread, so every receiver has handled the
                // song before dismiss runs.
                EventManager.shared.post(event, song);
                dismiss();
            }
        });
    }
}
