package com.jallerix.spotifypremium.Common.YoutubeLogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallerix.spotifypremium.R;

/**
 * Says the YouTube session has ended; its button starts YoutubeLoginActivity from the fragment
 * that showed the dialog (or its activity), so the login's result reaches it.
 */
public class YoutubeReconnectDialog extends DialogFragment {

    /**
     * Callers compare onActivityResult's request code with this, as ConvertPlaylistToActivity
     * does.
     */
    public static final int REQUEST_YOUTUBE_LOGIN = 1338;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_youtube_reconnect, container, false);
        rootView.findViewById(R.id.yt_reconnect_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), YoutubeLoginActivity.class);
                // Started from the parent fragment when there is one, so its onActivityResult
                // receives the code. Otherwise the activity's does.
                if (getParentFragment() != null) {
                    getParentFragment().startActivityForResult(intent, REQUEST_YOUTUBE_LOGIN);
                } else {
                    getActivity().startActivityForResult(intent, REQUEST_YOUTUBE_LOGIN);
                }
                dismiss();
            }
        });
        return rootView;
    }
}
