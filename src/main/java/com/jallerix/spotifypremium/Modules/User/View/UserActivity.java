/*
 * Dialog fragment showing whether the spotify and youtube services are connected and offering a
 * login for each one that is not. onCreateView inflates the layout and labels each disconnected
 * service as not connected. It also sets each row to open that service's login activity and then
 * close the dialog. onCreateDialog gives the window a transparent background and no title bar. The
 * done label only dismisses the dialog.
 */
package com.jallerix.spotifypremium.Modules.User.View;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyLoginActivity;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeLoginActivity;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.SpotifyService;
import com.jallerix.spotifypremium.Services.YoutubeService;

public class UserActivity extends DialogFragment {

    RelativeLayout rl_connectSpotify, rl_connectYT;
    TextView tv_spotify_connected, tv_youtube_connected, tv_ok;
    View rootView;

    /**
     * The empty public constructor is needed so the framework can recreate the fragment.
     */
    public UserActivity() {
    }

    public static UserActivity newInstance() {
        // The arguments bundle stays empty; nothing in this class reads it.
        Bundle args = new Bundle();

        UserActivity fragment = new UserActivity();
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_user, container, false);
        rl_connectYT = (RelativeLayout) rootView.findViewById(R.id.rl_connectYT);
        rl_connectSpotify = (RelativeLayout) rootView.findViewById(R.id.rl_connectSpotify);
        tv_youtube_connected = (TextView) rootView.findViewById(R.id.et_playlist_msg_yt);
        tv_spotify_connected = (TextView) rootView.findViewById(R.id.et_playlist_msg);
        tv_ok = (TextView) rootView.findViewById(R.id.tv_done);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Only the disconnected case sets text, so a connected service keeps whatever text the
        // layout gives it.
        if (!YoutubeService.shared.isConnected()) {
            tv_youtube_connected.setText(getString(R.string.not_connected));

        }
        if (!SpotifyService.shared.isConnected()) {
            tv_spotify_connected.setText(getString(R.string.not_connected));

        }
        rl_connectSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on an already connected row does nothing.
                if (!SpotifyService.shared.isConnected()) {
                    Intent intent = new Intent(getContext(), SpotifyLoginActivity.class);
                    startActivity(intent);
                    // The dialog is dismissed right after the login screen starts, so it is not
                    // still open on return.
                    dismiss();
                }
            }
        });
        rl_connectYT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!YoutubeService.shared.isConnected()) {
                    Intent intent = new Intent(getContext(), YoutubeLoginActivity.class);
                    startActivity(intent);
                    dismiss();
                }
            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before content is added to the window, which is why it is
        // called here, before the fragment's view is attached.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }
}
