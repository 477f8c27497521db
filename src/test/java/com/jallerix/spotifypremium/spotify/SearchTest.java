/*
 * Exercises the search screen: the pause after typing, one kind of result per tab, the
 * full-version gate on playlists, a query with no matches and an unknown token. Each test starts
 * Home through SpotifyTest, enters a query and waits for rows in the shared results list.
 */
package com.jallerix.spotifypremium.spotify;

import android.view.View;
import android.widget.EditText;

import com.jallerix.spotifypremium.Await;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyReconnectDialog;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.R;

import org.junit.Test;
import stubs.spotify.SpotifyAccountsPage;
import org.robolectric.shadows.ShadowAlertDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends SpotifyTest {

    @Test
    public void typingSearchesTracksAfterThePauseAndEachTabSearchesItsKind() {
        startSignedIn();
        ((EditText) home.findViewById(R.id.search_bar)).setText("tide");
        // The search waits for a pause: at 1900 ms no adapter is set yet, and after 100 ms more,
        // 2000 ms in all, the tracks arrive.
        idle(1900);
        assertNull(results().getAdapter());
        idle(100);
        awaitRows(results(), R.id.track_title, asList("Low Tide", "Sea Glass", "Driftwood", "Wave Goodbye", "Coral Town"));
        Await.until("the album's picture", () -> colour(results().getChildAt(0).findViewById(R.id.playlist_image)) == 0xff1f618d);

        home.findViewById(R.id.tab_albums).performClick();
        // Album rows reuse the track_title id; artist rows use artist_title.
        awaitRows(results(), R.id.track_title, asList("Tidewater", "Sea Glass"));
        home.findViewById(R.id.tab_artists).performClick();
        awaitRows(results(), R.id.artist_title, asList("Lila and the Tides"));
    }

    @Test
    public void playlistsNeedTheFullVersion() {
        startSignedIn();
        search("road");
        home.findViewById(R.id.tab_playlists).performClick();
        // Without the full version, the playlists tab hides the results and shows an alert titled
        // fv_title.
        assertEquals(View.INVISIBLE, results().getVisibility());
        assertEquals(home.getString(R.string.fv_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        PurchaseManager.shared.successFullVersionPurchase();
        // After the purchase the test goes back to tracks and waits for their rows before it taps
        // playlists again.
        home.findViewById(R.id.tab_track).performClick();
        awaitRows(results(), R.id.track_title, asList("Sunflower Road", "Open Road"));
        home.findViewById(R.id.tab_playlists).performClick();
        awaitRows(results(), R.id.playlist_title, asList("Road Trip"));
        assertEquals(View.VISIBLE, results().getVisibility());
    }

    @Test
    public void aQueryMatchingNothingShowsNoResults() {
        startSignedIn();
        search("zzz");
        // An empty answer gives an adapter with no items and does not raise the reconnect dialog.
        assertEquals(0, results().getAdapter().getItemCount());
        assertNull(shown(SpotifyReconnectDialog.class));
    }

    @Test
    public void anUnknownTokenShowsTheReconnectDialogAndSigningInRerunsTheSearch() throws Exception {
        // This token was not issued by the server, so the search is refused, the reconnect dialog
        // appears and no results adapter is set.
        startHome("not-a-token");
        type("road");
        Await.until("the reconnect dialog", () -> shown(SpotifyReconnectDialog.class) != null);
        assertNull(results().getAdapter());
        view(shown(SpotifyReconnectDialog.class), R.id.btn_spotify_reconnect).performClick();
        SpotifyAccountsPage.signIn(home);
        // Signing in reruns the pending "road" search without the query being typed again.
        awaitRows(results(), R.id.track_title, asList("Sunflower Road", "Open Road"));
    }
}
