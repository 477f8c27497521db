/*
 * Covers signing in to Spotify: from the reconnect dialog that Home shows on the playlists tab,
 * and the login activity's cancelled case. The first test builds Home itself instead of through
 * startHome, so it stores no token of its own; the second stores an empty one.
 */
package com.jallerix.spotifypremium.spotify;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Await;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyLoginActivity;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyReconnectDialog;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.spotify.SpotifyAccountsPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends SpotifyTest {

    @Test
    public void signingInFromTheReconnectDialogListsThePlaylists() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Switches to the playlists tab before the pause and resume below.
        home.findViewById(R.id.ll_playlistIndicator).performClick();
        // The user comes back to the app on the playlists tab without a Spotify session.
        controller.pause().resume();
        Await.until("the reconnect dialog", () -> shown(SpotifyReconnectDialog.class) != null);
        view(shown(SpotifyReconnectDialog.class), R.id.btn_spotify_reconnect).performClick();
        SpotifyAccountsPage.signIn(home);

        // A successful sign-in stores a non-empty token under "token".
        assertTrue(SharedSharedPreferences.shared.getString("token", "").length() > 0);
        RecyclerView playlists = home.getPlaylistFragment().rootView.findViewById(R.id.rvPlaylists);
        // The playlists are read from the playlist fragment's rootView, so they are looked for
        // there rather than in the search results.
        Await.until("the playlists", () -> rows(playlists, R.id.playlist_title).contains("Road Trip"));
    }

    @Test
    public void aCancelledSignInStoresNoTokenAndEndsCancelled() {
        startHome("");
        // The login activity starts another activity for a result as soon as it is set up.
        SpotifyLoginActivity login = Robolectric.buildActivity(SpotifyLoginActivity.class).setup().get();
        Intent toLibrary = shadowOf(login).getNextStartedActivityForResult().intent;
        // Answering that request cancelled, with no data, must finish the login activity cancelled
        // and leave the stored token empty.
        shadowOf(login).receiveResult(toLibrary, Activity.RESULT_CANCELED, null);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("", SharedSharedPreferences.shared.getString("token", ""));
    }
}
