package com.jallerix.spotifypremium.Common.SpotifyLogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallerix.spotifypremium.R;

/**
 * Says the Spotify session ended; its button starts the sign-in with request code 1337 from the
 * fragment whose child fragment manager shows the dialog (else from the activity), so the result
 * reaches it.
 */
public class SpotifyReconnectDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_spotify_reconnect, container, false);
        rootView.findViewById(R.id.btn_spotify_reconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SpotifyLoginActivity.class);
                // Started from the parent fragment so its onActivityResult gets request code 1337.
                // Shown by an activity's fragment manager, getParentFragment is null and the
                // activity gets it, as ConvertPlaylistFromActivity expects.
                if (getParentFragment() != null)
                    getParentFragment().startActivityForResult(intent, 1337);
                else
                    getActivity().startActivityForResult(intent, 1337);
                // Dismissed at once, so the dialog is gone when the login returns.
                dismiss();
            }
        });
        return rootView;
    }
}
