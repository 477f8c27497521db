/*
 * Exercises the detail dialogs opened from search results: a track's album, an album, a playlist
 * and an artist. Each test signs in through SpotifyTest.startSignedIn, searches, taps the first
 * result row, runs the main looper so the dialog fragment commits, then finds it with shown and
 * reads its views with view. The intents the dialogs start are read back from Robolectric's record
 * of started activities, one intent per read. ConfigManager.shared and PurchaseManager.shared are
 * changed inside tests to switch the default service and unlock playlists. velvetStatic is shared
 * by the two artist tests.
 */
package com.jallerix.spotifypremium.spotify;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jallerix.spotifypremium.Await;
import com.jallerix.spotifypremium.Common.SongDetail.SongDetailDialog;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.YoutubeTrackDetailFragment;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_AlbumDetailFragment;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_ArtistDetailFragment;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_PlaylistDetailFragment;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_TracksDetailFragment;
import com.jallerix.spotifypremium.R;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class DetailSheetTest extends SpotifyTest {

    @Test
    public void aTrackOpensItsAlbumWithLogosAndASongTapFollowsTheDefaultService() {
        startSignedIn();
        type("low tide");
        // awaitRows also requires the adapter to hold exactly as many items as listed, so "low
        // tide" must give one track.
        awaitRows(results(), R.id.track_title, asList("Low Tide"));
        results().getChildAt(0).performClick();
        // idle(0) runs the queued main-looper work, which commits the fragment transaction;
        // without it shown would not find the dialog yet.
        idle(0);
        Search_TracksDetailFragment sheet = shown(Search_TracksDetailFragment.class);
        RecyclerView songs = (RecyclerView) view(sheet, R.id.rvSongs);
        // The album's songs in order; index 2, "Lighthouse", is the row tapped twice below.
        awaitRows(songs, R.id.songTitle, asList("Harbor Song", "Salt and Sun", "Lighthouse", "Low Tide"));
        assertEquals("Tidewater", ((TextView) view(sheet, R.id.album_title)).getText().toString());
        // The picture loads asynchronously; colour reads pixel (0,0) of the bitmap, and 0xff1f618d
        // is the opaque ARGB value of that pixel.
        Await.until("the album's picture", () -> colour(view(sheet, R.id.playlist_image)) == 0xff1f618d);

        view(sheet, R.id.spotify_logo).performClick();
        // getNextStartedActivity removes the intent it returns, so each logo click is checked
        // against its own intent.
        assertEquals("spotify:album:al3", shadowOf(home).getNextStartedActivity().getDataString());
        view(sheet, R.id.karaoke_logo).performClick();
        idle(0);
        // The karaoke entity is artist, album title and "lyrics": "Nova Harbor" + "Tidewater" +
        // "lyrics".
        assertEquals("Nova Harbor Tidewater lyrics", shown(YoutubeTrackDetailFragment.class).getArguments().getString("entity"));
        // Dismissed so that the later shown lookup for this class finds the dialog opened by the
        // song tap, not this one.
        shown(YoutubeTrackDetailFragment.class).dismiss();

        songs.getChildAt(2).performClick();
        idle(0);
        // With the default service as the test started, a song tap opens the song detail dialog.
        assertNotNull(shown(SongDetailDialog.class));
        shown(SongDetailDialog.class).dismiss();
        // After the default service is set to 1, the same tap opens the YouTube fragment, whose
        // entity is artist and song title with no "lyrics" suffix.
        ConfigManager.shared.setDefaultService(1);
        songs.getChildAt(2).performClick();
        idle(0);
        assertEquals("Nova Harbor Lighthouse", shown(YoutubeTrackDetailFragment.class).getArguments().getString("entity"));
    }

    @Test
    public void withoutTheSpotifyAppAnAlbumsLogoOpensTheAlbumsPage() {
        startSignedIn();
        search("stone");
        home.findViewById(R.id.tab_albums).performClick();
        awaitRows(results(), R.id.track_title, asList("Stone Hymns"));
        results().getChildAt(0).performClick();
        idle(0);
        // The album's web page, built from the album id al5.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://open.spotify.com/album/al5"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only this https intent resolves, to the activity registered here; with checkActivities
        // on, Robolectric fails any startActivity whose intent resolves to no activity, so a
        // spotify: intent cannot start and the started intent must be the web page.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(page, browser);
        shadowOf(home.getApplication()).checkActivities(true);
        view(shown(Search_AlbumDetailFragment.class), R.id.spotify_logo).performClick();
        assertEquals(page.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void aPlaylistShowsAllItsSongsNumbered() {
        startSignedIn();
        // Playlists are only searched in the full version (see SearchTest).
        PurchaseManager.shared.successFullVersionPurchase();
        search("road trip");
        home.findViewById(R.id.tab_playlists).performClick();
        awaitRows(results(), R.id.playlist_title, asList("Road Trip"));
        results().getChildAt(0).performClick();
        idle(0);
        Search_PlaylistDetailFragment sheet = shown(Search_PlaylistDetailFragment.class);
        RecyclerView songs = (RecyclerView) view(sheet, R.id.rvSongs);
        // Waits for the adapter alone, because awaitRows would need all 26 titles; the count is
        // checked directly instead.
        Await.until("the songs", () -> songs.getAdapter() != null);
        assertEquals(26, songs.getAdapter().getItemCount());
        // Only the laid-out rows are read, so just the first two numbers are checked; numbering
        // starts at 1.
        assertEquals(asList("1", "2"), rows(songs, R.id.songNumber).subList(0, 2));
        assertEquals("Road Tripper", ((TextView) view(sheet, R.id.album_artist)).getText().toString());
    }

    /** The sheet of the artist "Velvet Static" once its top tracks are listed. */
    private Search_ArtistDetailFragment velvetStatic() {
        // Used as the whole test by anArtistShowsItsTopTracks and as the setup of
        // aClosedArtistSheetIgnoresALaterShare.
        startSignedIn();
        search("velvet");
        home.findViewById(R.id.tab_artists).performClick();
        awaitRows(results(), R.id.artist_title, asList("Velvet Static"));
        results().getChildAt(0).performClick();
        idle(0);
        Search_ArtistDetailFragment sheet = shown(Search_ArtistDetailFragment.class);
        // The artist's top tracks appear in the same rvSongs list and songTitle rows as an album's
        // songs.
        awaitRows((RecyclerView) view(sheet, R.id.rvSongs), R.id.songTitle, asList("Static Bloom", "Velvet Sky", "Radio Ghost", "Midnight Signal"));
        return sheet;
    }

    @Test
    public void anArtistShowsItsTopTracks() {
        velvetStatic();
    }

    /** A closed artist sheet leaves a later song detail's share to the sheet that opened it. */
    @Test
    public void aClosedArtistSheetIgnoresALaterShare() {
        Search_ArtistDetailFragment artist = velvetStatic();
        ((RecyclerView) view(artist, R.id.rvSongs)).getChildAt(0).performClick();
        // Opens a song detail from the artist dialog, then closes both so that only the later song
        // detail is showing.
        idle(0);
        shown(SongDetailDialog.class).dismiss();
        artist.dismiss();
        idle(0);

        // Kept so the wait below can tell when switching to the tracks tab has replaced the artist
        // results.
        RecyclerView.Adapter artists = results().getAdapter();
        home.findViewById(R.id.tab_track).performClick();
        Await.until("the tracks", () -> results().getAdapter() != artists);
        // search waits for the results adapter to change, so the "Lighthouse" track rows are there
        // for openLighthouseSong.
        search("lighthouse");
        // The share from the song detail opened later still starts an ACTION_SEND intent after the
        // artist dialog is gone.
        view(openLighthouseSong(), R.id.btn_song_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
    }
}
