/*
 * Exercises the song detail dialog for "Lighthouse": play, share, adding to a playlist and
 * creating a playlist from the chooser. openLighthouse signs in, types the query and opens the
 * detail through SpotifyTest.openLighthouseSong, checking its name and artist. Playlist contents
 * are checked on server through songs, before and after the app's requests.
 */
package com.jallerix.spotifypremium.spotify;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Await;
import com.jallerix.spotifypremium.Common.SongDetail.SongDetailDialog;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.CreatePlaylistDialog;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.PlaylistChooserDialog;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_TracksDetailFragment;
import com.jallerix.spotifypremium.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SongDetailTest extends SpotifyTest {

    /** The song detail of "Lighthouse", opened from its track's sheet. */
    private SongDetailDialog openLighthouse() {
        startSignedIn();
        type("lighthouse");
        // openLighthouseSong opens the track's dialog and taps its third song, "Lighthouse".
        SongDetailDialog detail = openLighthouseSong();
        assertEquals("Lighthouse", ((TextView) view(detail, R.id.tv_song_name)).getText().toString());
        assertEquals("Nova Harbor", ((TextView) view(detail, R.id.tv_song_artist)).getText().toString());
        return detail;
    }

    @Test
    public void playOpensTheSongInSpotifyAndShareSendsItsText() {
        view(openLighthouse(), R.id.btn_song_play).performClick();
        // Play starts an intent whose data is the track's spotify: URI, spotify:track:tr11.
        assertEquals("spotify:track:tr11", shadowOf(home).getNextStartedActivity().getDataString());

        // The track dialog is still shown, so its "Lighthouse" row (index 2) is tapped again to
        // get a song detail for the share.
        RecyclerView songs = (RecyclerView) view(shown(Search_TracksDetailFragment.class), R.id.rvSongs);
        songs.getChildAt(2).performClick();
        idle(0);
        view(shown(SongDetailDialog.class), R.id.btn_song_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is share_msg1, a space, the quoted title, a space and share_msg2; for this song
        // the middle part is "Lighthouse" in double quotes.
        assertEquals(home.getString(R.string.share_msg1) + " \"Lighthouse\" " + home.getString(R.string.share_msg2),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addToPlaylistAddsTheSongToTheTappedPlaylist() throws Exception {
        view(openLighthouse(), R.id.btn_song_add).performClick();
        idle(0);
        RecyclerView playlists = (RecyclerView) view(shown(PlaylistChooserDialog.class), R.id.rvPlaylists);
        // Waits until "Morning Coffee" is the second laid-out row, because the tap below uses
        // child 1.
        Await.until("the user's playlists", () -> rows(playlists, R.id.playlist_title).indexOf("Morning Coffee") == 1);
        assertFalse(server.songs("Morning Coffee").contains("Lighthouse"));
        playlists.getChildAt(1).performClick();
        // The success toast is awaited before the server is read, since the request completes
        // asynchronously.
        Await.until("the toast", () -> home.getString(R.string.added_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.songs("Morning Coffee").contains("Lighthouse"));
    }

    @Test
    public void aPlaylistCreatedFromTheChooserIsListedThere() throws Exception {
        SongDetailDialog detail = openLighthouse();
        // The removal waits until the app has stored the user id; removing it earlier would let
        // that later store put it back.
        Await.until("the user id", () -> !SharedSharedPreferences.shared.getString(ConfigManager.preferences_user_key, "").isEmpty());
        // As for a user who signed in after launch: no user id is stored yet.
        SharedSharedPreferences.shared.edit().remove(ConfigManager.preferences_user_key).apply();
        view(detail, R.id.btn_song_add).performClick();
        idle(0);
        PlaylistChooserDialog chooser = shown(PlaylistChooserDialog.class);
        RecyclerView playlists = (RecyclerView) view(chooser, R.id.rvPlaylists);
        Await.until("the user's playlists", () -> rows(playlists, R.id.playlist_title).contains("Morning Coffee"));
        // The count before creating, so the wait below can expect exactly one more playlist.
        int before = playlists.getAdapter().getItemCount();
        view(chooser, R.id.tv_create_playlist).performClick();
        idle(0);
        CreatePlaylistDialog create = shown(CreatePlaylistDialog.class);
        ((EditText) create.getView().findViewById(R.id.et_playlist_title)).setText("Lakeside");
        create.getView().findViewById(R.id.button_ok).performClick();
        // The chooser lists the new playlist, and on the server it holds no songs.
        Await.until("the new playlist", () -> playlists.getAdapter().getItemCount() == before + 1);
        assertTrue(server.songs("Lakeside").isEmpty());
    }
}
