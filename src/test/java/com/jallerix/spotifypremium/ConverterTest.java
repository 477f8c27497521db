/*
 * Robolectric tests drive the playlist converter end to end against stub Spotify and YouTube
 * servers. Each test stores the sign-in in shared preferences and opens Home. It then goes from
 * the convert entry through picking a Spotify playlist, loading its songs and choosing or creating
 * a YouTube playlist, to the converter screen. The helpers follow each step by reading the next
 * started intent and building that activity from it, and Await idles the main looper until the
 * background work shows on screen. The tests cover the free-conversion limit, the full version,
 * failed adds and both reconnect dialogs.
 */
package com.jallerix.spotifypremium;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyReconnectDialog;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeLoginActivity;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeReconnectDialog;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Converter.View.ConvertPlaylistActivity;
import com.jallerix.spotifypremium.Modules.Converter.View.ConvertPlaylistFromActivity;
import com.jallerix.spotifypremium.Modules.Converter.View.ConvertPlaylistToActivity;
import com.jallerix.spotifypremium.Modules.Converter.View.PlaylistConverterActivity;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubs.StubServers;
import stubs.spotify.SpotifyAccountsPage;
import stubs.spotify.SpotifyStubServer;
import stubs.youtube.GoogleAccountHost;
import stubs.youtube.ShadowGoogleAuthUtil;
import stubs.youtube.YoutubeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gms auth package is instrumented so that the ShadowGoogleAuthUtil shadow can replace its
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
public class ConverterTest {

    @Before
    public void servers() {
        // Runs before every test, so each test starts with the stub servers running.
        StubServers.startAll();
    }

    /** Home with the Spotify token and, when given, the Google account signed in. */
    private HomeActivity home(String token, String account) {
        // The token is stored before the activity is built, so Home starts out signed in.
        SharedSharedPreferences.shared.edit().putString("token", token).apply();
        if (account != null) {
            // The account is both registered with the account host and saved under "accountName".
            GoogleAccountHost.addAccount(RuntimeEnvironment.getApplication(), account);
            SharedSharedPreferences.shared.edit().putString("accountName", account).apply();
        }
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent. Building the next activity from that same
        // intent carries its extras across.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Home's convert button, then the entry's start button. */
    private static ConvertPlaylistActivity start(HomeActivity home) {
        home.findViewById(R.id.convertButton).performClick();
        ConvertPlaylistActivity entry = next(home, ConvertPlaylistActivity.class).get();
        entry.findViewById(R.id.startButton).performClick();
        return entry;
    }

    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // The adapter appears only once the data has arrived.
        Await.until("rows", () -> list.getAdapter() != null);
        // Robolectric does no layout on its own. Measuring and laying out at 1000x8000 creates the
        // row holders that findViewHolderForAdapterPosition returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Assumes every row was laid out by rows(); a row that was not would give a null
            // holder here.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.playlist_title)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment shown(AppCompatActivity activity, Class<?> dialog) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A dialog fragment counts as shown only once its view exists.
            if (dialog.isInstance(fragment) && fragment.getView() != null) return fragment;
        }
        return null;
    }

    /** From the entry: Road Trip picked from Spotify, and all its pages loaded. */
    private static ConvertPlaylistToActivity pickRoadTrip(ConvertPlaylistActivity entry) {
        ConvertPlaylistFromActivity from = next(entry, ConvertPlaylistFromActivity.class).get();
        row(rows(from, R.id.rvPlaylists), "Road Trip").performClick();
        ConvertPlaylistToActivity to = next(from, ConvertPlaylistToActivity.class).get();
        // The create-playlist area becomes visible once the songs have loaded.
        Await.until("the songs", () -> to.findViewById(R.id.ll_create_playlist).getVisibility() == View.VISIBLE);
        assertEquals("26 of 26 songs loaded", text(to, R.id.tv_songs));
        return to;
    }

    /** Then a new YouTube playlist created and picked, and the conversion done. */
    private static PlaylistConverterActivity convertRoadTrip(ConvertPlaylistActivity entry, String newPlaylist) {
        ConvertPlaylistToActivity to = pickRoadTrip(entry);
        // Waits for the YouTube playlist list to be set before creating a new playlist.
        rows(to, R.id.rvPlaylists);
        ((EditText) to.findViewById(R.id.et_playlist_title)).setText(newPlaylist);
        to.findViewById(R.id.createButton).performClick();
        // A count of exactly 1 means the newly created playlist is the only one listed.
        Await.until("the new playlist", () -> ((RecyclerView) to.findViewById(R.id.rvPlaylists)).getAdapter().getItemCount() == 1);
        row(rows(to, R.id.rvPlaylists), newPlaylist).performClick();
        PlaylistConverterActivity converter = next(to, PlaylistConverterActivity.class).get();
        // The add button appears once the conversion has finished.
        Await.until("the conversion", () -> converter.findViewById(R.id.addButton).getVisibility() == View.VISIBLE);
        return converter;
    }

    @Test
    public void freeUserConvertsTwentyFiveSongsSkipsTheUnmatchedAndAddsTheCheckedOnes() throws Exception {
        HomeActivity home = home(SpotifyStubServer.start().issueToken(), "free@example.com");
        PlaylistConverterActivity converter = convertRoadTrip(start(home), "Road Trip Videos");

        // 25 of the 26 songs converted; "Untitled Demo (Take 7)" found no video.
        assertEquals("25 / 26", text(converter, R.id.tv_progress));
        RecyclerView videos = rows(converter, R.id.rvSongs);
        assertEquals(24, videos.getAdapter().getItemCount());
        View second = videos.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("The Paper Lanterns - Neon Rain (Official Video)", ((TextView) second.findViewById(R.id.song_title)).getText().toString());
        second.findViewById(R.id.custom_checkbox).performClick();
        converter.findViewById(R.id.addButton).performClick();

        Await.until("the videos added", () -> shadowOf(converter).peekNextStartedActivity() != null);
        Intent backHome = shadowOf(converter).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), backHome.getComponent().getClassName());
        assertTrue((backHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // These are the video ids the stub server recorded in the new playlist, in the order it
        // holds them.
        assertEquals(Arrays.asList("v01highwayl", "v03exit42", "v04rearview", "v09harborso", "v10saltands", "v11lighthou",
                "v14sunflowe", "v15dancings", "v16summerle", "v21seaglass", "v22driftwoo", "v23wavegood", "v24coraltow",
                "v25staticbl", "v26velvetsk", "v27radiogho", "v28midnight", "v29detour", "v30openroad", "v31campfire",
                "v05papermoo", "v06lanternw", "v12lowtide"),
                YoutubeStubServer.start().playlistVideos("free@example.com", "Road Trip Videos"));

        // The free conversion is used up: a second one asks for the full version instead.
        ConvertPlaylistActivity again = start(home);
        // No activity starts; the alert titled fv_title is shown instead.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.fv_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void songsThatFailToBeAddedDoNotStopTheAdding() {
        HomeActivity home = home(SpotifyStubServer.start().issueToken(), "offline@example.com");
        PlaylistConverterActivity converter = convertRoadTrip(start(home), "Offline Videos");
        // Stopping the YouTube stub makes every add fail, yet the app still returns to Home.
        YoutubeStubServer.start().stop();
        converter.findViewById(R.id.addButton).performClick();
        Await.until("the end of the adding", () -> shadowOf(converter).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(converter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheFullVersionEverySongIsConvertedAfterTheFreeConversionIsUsed() {
        HomeActivity home = home(SpotifyStubServer.start().issueToken(), "full@example.com");
        // Marks the free conversion as used, then grants the full version.
        SharedSharedPreferences.shared.edit().putBoolean(ConfigManager.preferences_free_conversion_available_key, false).apply();
        PurchaseManager.shared.successFullVersionPurchase();
        PlaylistConverterActivity converter = convertRoadTrip(start(home), "Everything");

        assertEquals("26 / 26", text(converter, R.id.tv_progress));
        assertEquals(25, rows(converter, R.id.rvSongs).getAdapter().getItemCount());
    }

    @Test
    public void anEndedSpotifySessionAsksToSignInAgainThenListsThePlaylists() throws Exception {
        // Uses the literal token "expired" rather than one from issueToken, and signs in no Google
        // account.
        ConvertPlaylistActivity entry = start(home("expired", null));
        ConvertPlaylistFromActivity from = next(entry, ConvertPlaylistFromActivity.class).get();
        Await.until("the reconnect dialog", () -> shown(from, SpotifyReconnectDialog.class) != null);
        shown(from, SpotifyReconnectDialog.class).getView().findViewById(R.id.btn_spotify_reconnect).performClick();
        SpotifyAccountsPage.signIn(from);
        row(rows(from, R.id.rvPlaylists), "Road Trip");
    }

    @Test
    public void withoutYoutubeSignInTheReconnectDialogLeadsToTheYoutubePlaylists() {
        ConvertPlaylistToActivity to = pickRoadTrip(start(home(SpotifyStubServer.start().issueToken(), null)));
        Await.until("the reconnect dialog", () -> shown(to, YoutubeReconnectDialog.class) != null);
        // With no Google account the YouTube playlist list has no adapter yet.
        assertNull(((RecyclerView) to.findViewById(R.id.rvPlaylists)).getAdapter());
        shown(to, YoutubeReconnectDialog.class).getView().findViewById(R.id.yt_reconnect_button).performClick();
        // Login is started for a result. The test builds the login activity, picks an account in
        // it, and feeds the login's result code back to the waiting activity.
        Intent toLogin = shadowOf(to).getNextStartedActivityForResult().intent;
        YoutubeLoginActivity login = Robolectric.buildActivity(YoutubeLoginActivity.class, toLogin).setup().get();
        GoogleAccountHost.pickAccount(login, "listener@example.com");
        shadowOf(to).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        row(rows(to, R.id.rvPlaylists), "Favourites");
    }
}
