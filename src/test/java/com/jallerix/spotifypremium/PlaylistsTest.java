/*
 * Robolectric tests that drive Home's playlists tab against stub Spotify and YouTube servers,
 * checking both the screen and what the servers hold. openPlaylistsTab seeds the stored sign-ins
 * and starts Home on the tab, and every test runs it first, directly or through youtubePlaylists,
 * because it sets the controller that close() tears down. The list helpers force a layout before
 * reading rows, since a RecyclerView binds no rows until it is laid out. They are polled through
 * Await.until until network results appear. shown waits for a tagged fragment to have its view,
 * and confirmDelete accepts the delete dialog.
 */
package com.jallerix.spotifypremium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeLoginActivity;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubServers;
import stubs.spotify.SpotifyAccountsPage;
import stubs.spotify.SpotifyStubServer;
import stubs.youtube.GoogleAccountHost;
import stubs.youtube.ShadowGoogleAuthUtil;
import stubs.youtube.YoutubeStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playlists tab: each service's playlists, create, and a playlist's sheet with share and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
public class PlaylistsTest {

    /**
     * Set by openPlaylistsTab and torn down after each test; if it were left null, close() would
     * fail.
     */
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    @Before
    public void servers() {
        StubServers.startAll();
    }

    @After
    public void close() {
        // Ends the activity's lifecycle after each test.
        controller.pause().stop().destroy();
    }

    /** Home on the playlists tab; "token" and "accountName" are what the two sign-ins store. */
    void openPlaylistsTab(String token, String account) {
        // An empty token leaves Spotify signed out, and a null account leaves YouTube signed out.
        SharedPreferences.Editor prefs = SharedSharedPreferences.shared.edit().putString("token", token);
        if (account != null) {
            // The account is registered with the stub account host as well as stored under
            // accountName.
            GoogleAccountHost.addAccount(RuntimeEnvironment.getApplication(), account);
            prefs.putString("accountName", account);
        }
        // The values are applied before the activity is built, so Home reads them when it starts.
        prefs.apply();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.ll_playlistIndicator).performClick();
    }

    View tab(int id) {
        return home.getPlaylistFragment().rootView.findViewById(id);
    }

    static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A tall exact size gives the rows the tests read room to be bound, since
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list;
    }

    /** The texts of that view in each row, once the list's adapter holds them (laid out each time). */
    static List<String> rows(View root, int listId, int textId) {
        RecyclerView list = laidOut(root, listId);
        List<String> texts = new ArrayList<>();
        // The adapter is checked in the loop condition, so a list with no adapter yet gives an
        // empty result and a caller's wait keeps polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the item view at an adapter position. That position must have been bound by the
     * layout, or the call on a null holder throws.
     */
    static View row(View root, int listId, int position) {
        return laidOut(root, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends Fragment> T shown(FragmentManager manager, String tag) {
        // Waits for both the fragment and its view, since a fragment can be found by its tag
        // before its view exists.
        Await.until(tag, () -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        // The cast is unchecked; T comes from the type of the caller's variable.
        return (T) manager.findFragmentByTag(tag);
    }

    void confirmDelete() {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title first makes sure the positive button pressed belongs to the delete
        // confirmation.
        assertEquals(home.getString(R.string.delete_song_title), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The YouTube tab of listener@example.com, its playlists listed. */
    View youtubePlaylists() {
        // The empty token leaves Spotify signed out, while the account signs YouTube in.
        openPlaylistsTab("", "listener@example.com");
        tab(R.id.youtube_tab).performClick();
        View fragment = home.getPlaylistFragment().rootView;
        // The wait needs the stub's "Favourites" playlist itself, not just any rows.
        Await.until("the playlists", () -> rows(fragment, R.id.rvPlaylists, R.id.playlist_title).contains("Favourites"));
        return fragment;
    }

    @Test
    public void spotifyTabSignsInListsAndCreatesOnceTheUserIdIsKnown() throws Exception {
        openPlaylistsTab("", null);
        tab(R.id.spotify_tab).performClick();
        // Goes through the Spotify sign-in page that the tab opened.
        SpotifyAccountsPage.signIn(home);
        View fragment = home.getPlaylistFragment().rootView;
        Await.until("the playlists", () -> rows(fragment, R.id.rvPlaylists, R.id.playlist_title).contains("Morning Coffee"));
        int coffee = rows(fragment, R.id.rvPlaylists, R.id.playlist_title).indexOf("Morning Coffee");
        // The count label is the stub's song count followed by " songs"; three songs, for example,
        // show "3 songs".
        assertEquals(SpotifyStubServer.start().songs("Morning Coffee").size() + " songs", rows(fragment, R.id.rvPlaylists, R.id.playlist_songs_amount).get(coffee));

        // No user id was stored (Home started signed out): the first create asks for it instead.
        tab(R.id.ll_create_playlist).performClick();
        // Tapping create shows the dialog through the activity's fragment manager, under this tag.
        DialogFragment create = shown(home.getSupportFragmentManager(), "CREATE_PLAYLIST_DIALOG");
        ((EditText) create.getView().findViewById(R.id.et_playlist_title)).setText("Lists Spotify Mix");
        create.getView().findViewById(R.id.button_ok).performClick();
        // The wait ends once the user id is stored under the config key. This first create made no
        // playlist, so the server still returns null for that name.
        Await.until("the user id", () -> "roadtripper".equals(SharedSharedPreferences.shared.getString(ConfigManager.preferences_user_key, "")));
        assertNull(SpotifyStubServer.start().songs("Lists Spotify Mix"));

        tab(R.id.ll_create_playlist).performClick();
        create = shown(home.getSupportFragmentManager(), "CREATE_PLAYLIST_DIALOG");
        ((EditText) create.getView().findViewById(R.id.et_playlist_title)).setText("Lists Spotify Mix");
        // Now that the id is known, the same title creates the playlist.
        create.getView().findViewById(R.id.button_ok).performClick();
        Await.until("the new playlist", () -> rows(fragment, R.id.rvPlaylists, R.id.playlist_title).contains("Lists Spotify Mix"));
        // An empty list rather than null shows that the playlist exists on the server with no
        // songs.
        assertEquals(new ArrayList<String>(), SpotifyStubServer.start().songs("Lists Spotify Mix"));
    }

    @Test
    public void youtubeTabSignsInThenCreatesAPlaylistListedAfterwards() {
        openPlaylistsTab("", null);
        tab(R.id.youtube_tab).performClick();
        // With no account stored, tapping the tab opens the sign-in activity instead of listing
        // playlists.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(YoutubeLoginActivity.class.getName(), login.getComponent().getClassName());
        // That activity is built from the intent Home sent, and the account picked there signs the
        // user in.
        GoogleAccountHost.pickAccount(Robolectric.buildActivity(YoutubeLoginActivity.class, login).setup().get(), "lists@example.com");

        // A second tap loads the list for the account that was just picked.
        tab(R.id.youtube_tab).performClick();
        View fragment = home.getPlaylistFragment().rootView;
        // An adapter being set means the list has loaded, even though it is empty.
        Await.until("the empty YouTube list", () -> laidOut(fragment, R.id.rvPlaylists).getAdapter() != null);
        tab(R.id.ll_create_playlist).performClick();
        DialogFragment create = shown(home.getSupportFragmentManager(), "CREATE_PLAYLIST_DIALOG");
        ((EditText) create.getView().findViewById(R.id.et_playlist_title)).setText("Lists Videos");
        create.getView().findViewById(R.id.button_ok).performClick();
        // The list must hold exactly the new playlist and nothing else.
        Await.until("the new playlist", () -> rows(fragment, R.id.rvPlaylists, R.id.playlist_title).equals(Arrays.asList("Lists Videos")));
        // The row's picture appears later than its title, so it is waited for separately.
        Await.until("its picture", () -> ((ImageView) row(fragment, R.id.rvPlaylists, 0).findViewById(R.id.playlist_image)).getDrawable() != null);
    }

    @Test
    public void spotifyPlaylistSharesAndDeletesASongAfterConfirmation() throws Exception {
        // A token issued by the stub signs Spotify in from the start, so no sign-in page is
        // needed.
        openPlaylistsTab(SpotifyStubServer.start().issueToken(), null);
        tab(R.id.spotify_tab).performClick();
        View fragment = home.getPlaylistFragment().rootView;
        Await.until("the playlists", () -> rows(fragment, R.id.rvPlaylists, R.id.playlist_title).contains("Morning Coffee"));
        // The row is found by its title, since the test does not rely on the playlist's position
        // in the list.
        row(fragment, R.id.rvPlaylists, rows(fragment, R.id.rvPlaylists, R.id.playlist_title).indexOf("Morning Coffee")).performClick();
        Fragment sheet = shown(home.getSupportFragmentManager(), "PLAYLIST_DETAIL_FRAGMENT");
        List<String> songs = SpotifyStubServer.start().songs("Morning Coffee");
        // The sheet must list exactly the server's songs, in the server's order.
        Await.until("the songs", () -> rows(sheet.getView(), R.id.rvSongs, R.id.songTitle).equals(songs));

        sheet.getView().findViewById(R.id.icon_share).performClick();
        // Share starts an activity whose text contains the playlist name with a space on each
        // side.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(" Morning Coffee "));

        sheet.getView().findViewById(R.id.icon_edit).performClick();
        // Edit mode shows a minus control on the rows, checked here on the first.
        assertEquals(View.VISIBLE, row(sheet.getView(), R.id.rvSongs, 0).findViewById(R.id.rl_minus).getVisibility());
        // In edit mode, tapping a row asks to delete that song instead of opening it.
        row(sheet.getView(), R.id.rvSongs, 0).performClick();
        confirmDelete();
        // The list must equal the songs after the first, so only the tapped song was removed.
        Await.until("the list without it", () -> rows(sheet.getView(), R.id.rvSongs, R.id.songTitle).equals(songs.subList(1, songs.size())));
        assertFalse(SpotifyStubServer.start().songs("Morning Coffee").contains(songs.get(0)));

        // Back in view mode: a tap opens the song's detail.
        assertEquals(View.GONE, row(sheet.getView(), R.id.rvSongs, 0).findViewById(R.id.rl_minus).getVisibility());
        row(sheet.getView(), R.id.rvSongs, 0).performClick();
        // The detail dialog lives in the sheet's child fragment manager, not the activity's.
        shown(sheet.getChildFragmentManager(), "SONG_DETAIL_DIALOG");
    }

    @Test
    public void youtubePlaylistOpensASongSharesAndDeletesAnItem() throws Exception {
        View fragment = youtubePlaylists();
        row(fragment, R.id.rvPlaylists, rows(fragment, R.id.rvPlaylists, R.id.playlist_title).indexOf("Favourites")).performClick();
        Fragment sheet = shown(home.getSupportFragmentManager(), "PLAYLIST_DETAIL_FRAGMENT");
        // The server's videos for that account and playlist give the count to wait for and the
        // order expected after the delete.
        List<String> videos = YoutubeStubServer.start().playlistVideos("listener@example.com", "Favourites");
        Await.until("the videos", () -> rows(sheet.getView(), R.id.rvSongs, R.id.songTitle).size() == videos.size());
        // The first row's title is kept so the detail dialog and the delete can be checked against
        // it.
        String first = rows(sheet.getView(), R.id.rvSongs, R.id.songTitle).get(0);

        row(sheet.getView(), R.id.rvSongs, 0).performClick();
        DialogFragment detail = shown(sheet.getChildFragmentManager(), "SONG_DETAIL_DIALOG");
        // The detail dialog must show the title of the row that was tapped.
        assertEquals(first, ((TextView) detail.getView().findViewById(R.id.ytsong_detail_title)).getText().toString());
        // The dialog is closed before the sheet's own buttons are used.
        detail.dismiss();

        sheet.getView().findViewById(R.id.icon_share).performClick();
        // As on Spotify, the shared text contains the playlist name with a space on each side.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(" Favourites "));

        sheet.getView().findViewById(R.id.icon_edit).performClick();
        assertEquals(View.VISIBLE, row(sheet.getView(), R.id.rvSongs, 0).findViewById(R.id.rl_minus).getVisibility());
        row(sheet.getView(), R.id.rvSongs, 0).performClick();
        confirmDelete();
        // Checks the row count first, then that the deleted title is no longer shown.
        Await.until("the list without it", () -> rows(sheet.getView(), R.id.rvSongs, R.id.songTitle).size() == videos.size() - 1);
        assertFalse(rows(sheet.getView(), R.id.rvSongs, R.id.songTitle).contains(first));
        // The server keeps the remaining videos in their original order.
        assertEquals(videos.subList(1, videos.size()), YoutubeStubServer.start().playlistVideos("listener@example.com", "Favourites"));
        // The reloaded list is in view mode again: a tap opens the song.
        row(sheet.getView(), R.id.rvSongs, 0).performClick();
        shown(sheet.getChildFragmentManager(), "SONG_DETAIL_DIALOG");
    }

    /** Each service's playlist sheet, opened once its server can't be reached, shows the no-items label. */
    @Test
    public void aPlaylistThatCannotBeLoadedShowsNoItems() {
        // Both a token and an account are stored, so both tabs are signed in at once.
        openPlaylistsTab(SpotifyStubServer.start().issueToken(), "listener@example.com");
        tab(R.id.spotify_tab).performClick();
        View fragment = home.getPlaylistFragment().rootView;
        Await.until("the playlists", () -> rows(fragment, R.id.rvPlaylists, R.id.playlist_title).contains("Morning Coffee"));
        // The stub is stopped only after the list has loaded, so only the sheet's own request
        // fails.
        SpotifyStubServer.start().stop();
        row(fragment, R.id.rvPlaylists, rows(fragment, R.id.rvPlaylists, R.id.playlist_title).indexOf("Morning Coffee")).performClick();
        DialogFragment spotify = shown(home.getSupportFragmentManager(), "PLAYLIST_DETAIL_FRAGMENT");
        Await.until("the no-items label", () -> spotify.getView().findViewById(R.id.tv_no_items).getVisibility() == View.VISIBLE);
        // The Spotify sheet is closed before the YouTube tab is opened.
        spotify.dismiss();

        tab(R.id.youtube_tab).performClick();
        Await.until("the YouTube playlists", () -> rows(fragment, R.id.rvPlaylists, R.id.playlist_title).contains("Favourites"));
        YoutubeStubServer.start().stop();
        // Any row will do here, because the sheet's load fails whichever playlist it is.
        row(fragment, R.id.rvPlaylists, 0).performClick();
        // The dismissed Spotify sheet can still be found by this tag for a while, so the wait
        // skips it until the YouTube sheet takes its place.
        Await.until("the YouTube sheet", () -> home.getSupportFragmentManager().findFragmentByTag("PLAYLIST_DETAIL_FRAGMENT") != spotify);
        Fragment youtube = shown(home.getSupportFragmentManager(), "PLAYLIST_DETAIL_FRAGMENT");
        Await.until("its no-items label", () -> youtube.getView().findViewById(R.id.tv_no_items).getVisibility() == View.VISIBLE);
    }

    /** A video another device removed fails to be deleted here; the next delete still goes through. */
    @Test
    public void aFailedYoutubeDeleteLeavesTheNextOneWorking() throws Exception {
        // Stopping and then starting the server gives this test a handle on the running instance,
        // whose request log deletes() counts.
        YoutubeStubServer.start().stop();
        YoutubeStubServer server = YoutubeStubServer.start();
        View fragment = youtubePlaylists();
        row(fragment, R.id.rvPlaylists, rows(fragment, R.id.rvPlaylists, R.id.playlist_title).indexOf("Favourites")).performClick();
        Fragment sheet = shown(home.getSupportFragmentManager(), "PLAYLIST_DETAIL_FRAGMENT");
        // The stub's playlist starts with two videos here.
        Await.until("the videos", () -> rows(sheet.getView(), R.id.rvSongs, R.id.songTitle).size() == 2);
        sheet.getView().findViewById(R.id.icon_edit).performClick();

        // The server drops the first video on its own, so the app's delete of that row fails on
        // the server.
        server.removeVideo("listener@example.com", "Favourites", 0);
        row(sheet.getView(), R.id.rvSongs, 0).performClick();
        confirmDelete();
        // Each poll that still counts fewer than two DELETE requests taps the second row and
        // confirms again. The wait ends once a second delete has reached the server.
        Await.until("a second delete", () -> {
            if (deletes(server) < 2) {
                row(sheet.getView(), R.id.rvSongs, 1).performClick();
                confirmDelete();
            }
            return deletes(server) >= 2;
        });
        // In the end both rows are gone, from the screen and from the server.
        Await.until("the emptied list", () -> rows(sheet.getView(), R.id.rvSongs, R.id.songTitle).isEmpty());
        assertEquals(new ArrayList<String>(), server.playlistVideos("listener@example.com", "Favourites"));
    }

    static long deletes(YoutubeStubServer server) {
        // Counts the logged requests that start with DELETE, one for each delete the app sent.
        return server.requests().stream().filter(request -> request.startsWith("DELETE")).count();
    }

    /** A closed YouTube playlist sheet must leave a later song dialog's play to the tab that opened it. */
    @Test
    public void closedYoutubePlaylistSheetIgnoresTheTopsTabsPlay() {
        View fragment = youtubePlaylists();
        // The first playlist's sheet is opened and then closed, which leaves a dismissed YouTube
        // sheet behind.
        row(fragment, R.id.rvPlaylists, 0).performClick();
        DialogFragment sheet = shown(home.getSupportFragmentManager(), "PLAYLIST_DETAIL_FRAGMENT");
        sheet.dismiss();
        // Idling lets the dismissal finish before the tops tab is used.
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.ll_topsIndicator).performClick();
        View tops = home.getTopsFragment().getView();
        // The adapter is set once the tops list has loaded.
        Await.until("the tops", () -> laidOut(tops, R.id.rv_Tracks).getAdapter() != null);
        row(tops, R.id.rv_Tracks, 0).performClick();
        // The song dialog is shown under this tag in the tops fragment's child manager, and its
        // play button is pressed.
        shown(home.getTopsFragment().getChildFragmentManager(), "YTSONG_DETAIL").getView().findViewById(R.id.ytsong_detail_play).performClick();
        // The first activity started must be the play request for the track that was tapped.
        assertEquals("vnd.youtube:v01highwayl", shadowOf(home).getNextStartedActivity().getDataString());
        // No second activity may be started, so the dismissed sheet did not also act on the play.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
