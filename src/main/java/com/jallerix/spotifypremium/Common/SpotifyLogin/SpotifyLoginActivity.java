/*
 * Has no layout of its own and only relays. It opens the auth library's login as soon as it is
 * created, then finishes on the first result that carries its own request code, whatever that
 * result is.
 */
package com.jallerix.spotifypremium.Common.SpotifyLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.R;
import com.spotify.sdk.android.auth.AuthorizationClient;
import com.spotify.sdk.android.auth.AuthorizationRequest;
import com.spotify.sdk.android.auth.AuthorizationResponse;

/**
 * Spotify sign-in through the Spotify auth library (a token request): stores the access token
 * under "token" and ends with result code 1337; without a token it ends cancelled.
 */
public class SpotifyLoginActivity extends Activity {

    /**
     * Request code for the auth library's login activity, distinct from the 1337 result this
     * activity returns to its caller.
     */
    private static final int REQUEST_CODE = 1338;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token covers reading private playlists and changing both public and private ones.
        AuthorizationRequest request = new AuthorizationRequest.Builder(getString(R.string.spotify_client_id),
                AuthorizationResponse.Type.TOKEN, getString(R.string.spotify_redirect_uri))
                .setScopes(new String[]{"playlist-read-private", "playlist-modify-public", "playlist-modify-private"})
                .build();
        AuthorizationClient.openLoginActivity(this, REQUEST_CODE, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored and leave the activity open.
        if (requestCode == REQUEST_CODE) {
            AuthorizationResponse response = AuthorizationClient.getResponse(resultCode, data);
            if (response.getType() == AuthorizationResponse.Type.TOKEN) {
                SharedSharedPreferences.shared.edit().putString("token", response.getAccessToken()).apply();
                setResult(1337);
            }
            finish();
        }
    }
}
