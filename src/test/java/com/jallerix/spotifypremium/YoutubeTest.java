/*
 * Robolectric tests that drive YouTube search, song detail, sign-in and safe search through
 * HomeActivity, checking which intents Home starts and what reaches the YouTube server. The home
 * helper stores a default service and a Spotify token before building Home, so each test starts
 * signed in to Spotify with no Google account. The helpers build on each other: shown waits for a
 * tagged fragment to have a view, rows waits for a list's count, laidOut and tap give rows views
 * and click them, and sheet and detail open the search sheet and its song detail dialog. signIn
 * plays the login activity through GoogleAccountHost and checks that the picked account is stored.
 */
package com.jallerix.spotifypremium;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeLoginActivity;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeReconnectDialog;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.YoutubeTrackDetailFragment;
import com.jallerix.spotifypremium.Modules.Settings.View.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubServers;
import stubs.spotify.SpotifyStubServer;
import stubs.youtube.GoogleAccountHost;
import stubs.youtube.ShadowGoogleAuthUtil;
import stubs.youtube.YoutubeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The YouTube features through Home's screens against the YouTube stand-in server: the search sheet and
 * song detail (play, add, share), sign-in and reconnect, safe search, and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
public class YoutubeTest {

    /**
     * Set by the home helper and torn down in close.
     */
    ActivityController<HomeActivity> controller;

    @Before
    public void servers() {
        // The servers start before any preferences are written or any activity is built.
        StubServers.startAll();
    }

    @After
    public void close() {
        // Skips teardown when a test failed before Home was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private HomeActivity home(String defaultService) {
        // Both keys are written before Home is built, so its setup can read them; apply is enough
        // because SharedPreferences updates its in-memory values at once and writes to disk later.
        SharedSharedPreferences.shared.edit().putString(ConfigManager.preferences_default_service_key, defaultService)
                .putString("token", SpotifyStubServer.start().issueToken()).apply();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Drains the tasks Home posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static <T extends Fragment> T shown(FragmentManager manager, String tag) {
        // Waits for the view as well as the fragment, because a fragment can be found by its tag
        // before its view is created; the tag also serves as the wait's label.
        Await.until(tag, () -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        // Unchecked cast: the caller's type parameter decides the type, so a wrong type fails only
        // where the result is assigned.
        return (T) manager.findFragmentByTag(tag);
    }

    private static RecyclerView rows(Fragment fragment, int id, int count) {
        RecyclerView list = fragment.getView().findViewById(id);
        // A count of 0 checks that the list loaded empty, because a null adapter keeps the wait
        // going.
        Await.until(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Lays the list out as a tall screen would, so each row has its view. */
    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 1000 by 4000 size, tall enough for the lists in these tests to fit without
        // scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Lays the list out once per row; the list must already hold its rows, because the
            // count is read without waiting.
            titles.add(((TextView) laidOut(list).findViewHolderForAdapterPosition(i).itemView.findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    private static void tap(RecyclerView list, int position) {
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling after the click lets dialogs or fragments posted by the click be committed before
        // the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The YouTube search sheet for the query, shown from Home as the album and artist sheets do. */
    private YoutubeTrackDetailFragment sheet(HomeActivity home, String query) {
        // The query is also the tag under which the sheet is shown and then looked up.
        YoutubeTrackDetailFragment.newInstance(query, 1).show(home.getSupportFragmentManager(), query);
        return shown(home.getSupportFragmentManager(), query);
    }

    private static DialogFragment detail(YoutubeTrackDetailFragment sheet, RecyclerView videos, int position) {
        tap(videos, position);
        // The song detail opens in the sheet's own child fragment manager, under
        // SONG_DETAIL_DIALOG.
        return shown(sheet.getChildFragmentManager(), "SONG_DETAIL_DIALOG");
    }

    /** The user signs in to YouTube in YoutubeLoginActivity, picking the account. */
    private static void signIn(Intent login, String account) {
        // Checks that the intent targets the login screen, then has GoogleAccountHost pick the
        // account; success means the activity finishes with RESULT_OK and has saved the name under
        // accountName.
        assertEquals(YoutubeLoginActivity.class.getName(), login.getComponent().getClassName());
        YoutubeLoginActivity activity = Robolectric.buildActivity(YoutubeLoginActivity.class, login).setup().get();
        GoogleAccountHost.pickAccount(activity, account);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(account, SharedSharedPreferences.shared.getString("accountName", null));
    }

    @Test
    public void songTapWithYoutubeDefaultListsVideosToPlayAndShare() {
        // With YouTube as the default service, a song tapped in the search results opens the
        // YouTube sheet.
        HomeActivity home = home("youtube");
        ((EditText) home.findViewById(R.id.search_bar)).setText("night drive");
        home.findViewById(R.id.tab_albums).performClick();
        FragmentManager search = home.getSearchFragment().getChildFragmentManager();
        Await.until("albums", () -> ((RecyclerView) home.findViewById(R.id.rvResults)).getAdapter() != null);
        tap(home.findViewById(R.id.rvResults), 0);
        Fragment album = shown(search, "SEARCH_ALBUM_DETAIL_DIALOG");
        // The album holds four songs; tapping the first opens the YouTube sheet in the search
        // fragment's child manager.
        tap(rows(album, R.id.rvSongs, 4), 0);

        YoutubeTrackDetailFragment sheet = shown(search, "YOUTUBE_TRACK_DETAIL_FRAGMENT");
        RecyclerView videos = rows(sheet, R.id.rvSongs, 2);
        // The sheet's title is the song's artist and name joined by a space.
        assertEquals("The Paper Lanterns Highway Lights", ((TextView) sheet.getView().findViewById(R.id.playlist_title)).getText().toString());
        assertEquals(Arrays.asList("The Paper Lanterns - Highway Lights (Official Video)", "The Paper Lanterns - Highway Lights (Lyrics)"),
                titles(videos, R.id.ytsong_title));

        DialogFragment detail = detail(sheet, videos, 0);
        assertTrue(((TextView) detail.getView().findViewById(R.id.ytsong_detail_description)).getText().toString().contains("from the album Night Drive"));
        detail.getView().findViewById(R.id.ytsong_detail_play).performClick();
        // Play starts one view of the first video, checked by its data string.
        assertEquals("vnd.youtube:v01highwayl", shadowOf(home).getNextStartedActivity().getDataString());
        // Only the sheet plays it: the tabs lying under the search tab at launch ignore the event.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Share from the second video sends text that names that video's title in quotes.
        detail(sheet, videos, 1).getView().findViewById(R.id.ytsong_detail_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\"The Paper Lanterns - Highway Lights (Lyrics)\""));
    }

    /** Add from the search sheet before any Google sign-in, then the chooser's reconnect button. */
    private Fragment chooserSigningIn(HomeActivity home) {
        YoutubeTrackDetailFragment sheet = sheet(home, "Nova Harbor Lighthouse");
        // The chooser opens even without a Google account and holds a reconnect fragment under the
        // empty tag, whose button starts the login.
        detail(sheet, rows(sheet, R.id.rvSongs, 2), 0).getView().findViewById(R.id.ytsong_detail_add).performClick();
        Fragment chooser = shown(sheet.getChildFragmentManager(), "PLAYLIST_CHOOSER_DIALOG");
        shown(chooser.getChildFragmentManager(), "").getView().findViewById(R.id.yt_reconnect_button).performClick();
        return chooser;
    }

    @Test
    public void signInFromTheChoosersReconnectFillsItThenAddsTheVideoToOwnPlaylist() throws Exception {
        HomeActivity home = home("spotify");
        Fragment chooser = chooserSigningIn(home);
        // The login is started for a result; the test plays the login screen itself, then delivers
        // RESULT_OK to Home as the system would.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        signIn(login, "listener@example.com");
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);

        // After sign-in the chooser lists the account's two playlists; tapping Workout adds the
        // sheet's first video, which the server then reports as that playlist's only video.
        RecyclerView playlists = rows(chooser, R.id.rvPlaylists, 2);
        assertEquals(Arrays.asList("Favourites", "Workout"), titles(playlists, R.id.playlist_title));
        tap(playlists, 1);
        Await.until("added", () -> home.getString(R.string.added_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("v11lighthou"), YoutubeStubServer.start().playlistVideos("listener@example.com", "Workout"));
    }

    @Test
    public void aSignInCancelledFromTheChoosersReconnectIsNotAskedAgain() throws Exception {
        HomeActivity home = home("spotify");
        Fragment chooser = chooserSigningIn(home);
        // After a cancelled result, 50 rounds of idling with a 20 millisecond sleep give about one
        // second for any repeated reconnect prompt to appear before the empty tag is checked.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(chooser.getChildFragmentManager().findFragmentByTag(""));
    }

    /** The tops tab of Home, its list loaded, and the song detail of one of its rows. */
    private static RecyclerView tops(HomeActivity home) {
        home.findViewById(R.id.ll_topsIndicator).performClick();
        // Waits only for the adapter to be set, not for a row count.
        Await.until("tops", () -> ((RecyclerView) home.getTopsFragment().getView().findViewById(R.id.rv_Tracks)).getAdapter() != null);
        return home.getTopsFragment().getView().findViewById(R.id.rv_Tracks);
    }

    private static View topsDetail(HomeActivity home, RecyclerView tops, int position, int button) {
        tap(tops, position);
        // In the tops tab the detail is tagged YTSONG_DETAIL in the tops fragment's child manager,
        // not SONG_DETAIL_DIALOG as in the sheet.
        return shown(home.getTopsFragment().getChildFragmentManager(), "YTSONG_DETAIL").getView().findViewById(button);
    }

    @Test
    public void addingWithoutAccountShowsReconnectWhoseSignInServesTheNextAdd() {
        HomeActivity home = home("spotify");
        RecyclerView list = tops(home);
        topsDetail(home, list, 0, R.id.ytsong_detail_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager tops = home.getTopsFragment().getChildFragmentManager();
        YoutubeReconnectDialog reconnect = null;
        // The reconnect dialog is found by its class, and the last match is kept; if none is
        // found, the click below throws a NullPointerException.
        for (Fragment fragment : tops.getFragments()) {
            if (fragment instanceof YoutubeReconnectDialog) {
                reconnect = (YoutubeReconnectDialog) fragment;
            }
        }
        reconnect.getView().findViewById(R.id.yt_reconnect_button).performClick();
        // No result is delivered to Home here, yet the next add still finds the account.
        signIn(shadowOf(home).getNextStartedActivityForResult().intent, "listener@example.com");

        topsDetail(home, list, 0, R.id.ytsong_detail_add).performClick();
        // This chooser is tagged YT_PLAYLIST_CHOOSER_DIALOG, unlike the sheet's
        // PLAYLIST_CHOOSER_DIALOG.
        Fragment chooser = shown(tops, "YT_PLAYLIST_CHOOSER_DIALOG");
        assertEquals(Arrays.asList("Favourites", "Workout"), titles(rows(chooser, R.id.rvPlaylists, 2), R.id.playlist_title));
    }

    @Test
    public void topsDetailDismissedAfterPlayLeavesTheTabListening() {
        HomeActivity home = home("spotify");
        RecyclerView list = tops(home);
        topsDetail(home, list, 0, R.id.ytsong_detail_play).performClick();
        assertEquals("vnd.youtube:v01highwayl", shadowOf(home).getNextStartedActivity().getDataString());
        // The tab stopped listening while the video played; the dismissed dialog gave it back.
        topsDetail(home, list, 1, R.id.ytsong_detail_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void moderatedSearchSettingSetsTheSafeSearchSent() {
        HomeActivity home = home("spotify");
        home.findViewById(R.id.settingsButton).performClick();
        // Settings is built from the intent Home started, and the same toggle view is clicked
        // twice while sheets are shown from Home.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View moderated = settings.findViewById(R.id.moderatedSearchButton);

        // Moderated search starts on, so one tap turns it off: the first search sends none and
        // returns both videos, the uncensored one included.
        moderated.performClick();
        YoutubeTrackDetailFragment off = sheet(home, "Velvet Static Radio Ghost");
        assertEquals(Arrays.asList("Velvet Static - Radio Ghost (Official Video)", "Velvet Static - Radio Ghost (Uncensored Video)"),
                titles(rows(off, R.id.rvSongs, 2), R.id.ytsong_title));
        moderated.performClick();
        // The lower-case query gives the second sheet its own tag, so shown waits for the new
        // sheet instead of returning the first; with moderate set, one video comes back.
        rows(sheet(home, "velvet static radio ghost"), R.id.rvSongs, 1);

        List<String> sent = new ArrayList<>();
        for (String request : YoutubeStubServer.start().requests()) {
            // Requests are matched without regard to case on the query followed by an ampersand,
            // and the regex keeps only the safeSearch value, so the expected order is none and
            // then moderate.
            if (request.toLowerCase().contains("q=velvet static radio ghost&") && request.contains("safeSearch=")) {
                sent.add(request.replaceAll(".*safeSearch=(\\w+).*", "$1"));
            }
        }
        assertEquals(Arrays.asList("none", "moderate"), sent);
    }

    @Test
    public void queryMatchingNoVideoShowsAnEmptyList() {
        HomeActivity home = home("spotify");
        YoutubeTrackDetailFragment sheet = sheet(home, "Nova Harbor Untitled Demo Take 7");
        // A count of zero passes once the adapter exists and is empty; no login or other screen
        // has been started.
        rows(sheet, R.id.rvSongs, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void loadErrorOpensTheYoutubeLogin() {
        // The YouTube server is stopped before Home is built, so the sheet's load fails and the
        // failure starts YoutubeLoginActivity.
        YoutubeStubServer.start().stop();
        HomeActivity home = home("spotify");
        sheet(home, "Mika Sol Golden Hour");
        // Peeking leaves the intent queued for the read on the next line.
        Await.until("login", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(YoutubeLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
