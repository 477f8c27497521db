/*
 * newInstance stores the video in the arguments under "entity". onCreateView reads it back, shows
 * its title and description, and wires each button to post its event with the video and dismiss.
 * On every dismissal, by a button or otherwise, a parent HomeTopsFragment is told through
 * onDialogDismissed.
 */
package com.jallerix.spotifypremium.Common.SongDetail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Modules.Home_Tops.View.HomeTopsFragment;
import com.jallerix.spotifypremium.R;

/**
 * A YouTube video's title and description with play, add-to-playlist and share buttons; each posts
 * its YTSongDetail*Event with the video for the screen that opened the dialog.
 */
public class YTSongDetailDialog extends DialogFragment {

    YTSong song;

    public static YTSongDetailDialog newInstance(YTSong song) {
        Bundle args = new Bundle();
        args.putParcelable("entity", song);
        YTSongDetailDialog fragment = new YTSongDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title bar is removed here, on the window of the dialog the base class builds,
        // because requestFeature only works before content is set on the window; the fragment's
        // view is attached to it afterwards.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments exist only when the dialog came from newInstance.
        song = getArguments().getParcelable("entity");
        View rootView = inflater.inflate(R.layout.dialog_ytsong_detail, container, false);
        ((TextView) rootView.findViewById(R.id.ytsong_detail_title)).setText(song.getTitle());
        ((TextView) rootView.findViewById(R.id.ytsong_detail_description)).setText(song.getDescription());
        setButton(rootView, R.id.ytsong_detail_play, EventManager.YTSongDetailPlayButtonEvent);
        setButton(rootView, R.id.ytsong_detail_add, EventManager.YTSongDetailAddToPlaylistEvent);
        setButton(rootView, R.id.ytsong_detail_share, EventManager.YTSongDetailShareEvent);
        return rootView;
    }

    private void setButton(View rootView, int id, final String event) {
        rootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted before dismissing: the tops tab clears its subscriptions in the handler and
                // takes them back when the dialog is dismissed.
                EventManager.shared.post(event, song);
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getParentFragment is set only when the dialog was shown through a fragment's child
        // fragment manager; a dialog shown from an activity's manager tells no one.
        if (getParentFragment() instanceof HomeTopsFragment) {
            ((HomeTopsFragment) getParentFragment()).onDialogDismissed();
        }
    }
}
