package com.jallerix.spotifypremium.spotify;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Await;
import com.jallerix.spotifypremium.Common.SongDetail.SongDetailDialog;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_TracksDetailFragment;
import com.jallerix.spotifypremium.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;
import stubs.spotify.SpotifyStubServer;
import stubs.youtube.ShadowGoogleAuthUtil;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

/** Home started against the stand-in servers, signed in to Spotify unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
public abstract class SpotifyTest {

    SpotifyStubServer server;
    HomeActivity home;

    /**
     * Runs before every test, so each test gets the server this method starts, and its tokens and
     * playlists.
     */
    @Before
    public void startServers() {
        StubServers.startAll();
        server = SpotifyStubServer.start();
    }

    void startHome(String token) {
        // The token is stored before Home is built, so the app finds it from the start; an empty
        // or unknown token leaves Home signed out.
        SharedSharedPreferences.shared.edit().putString("token", token).apply();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the main-looper tasks that are already due, without moving the clock.
        idle(0);
    }

    void startSignedIn() {
        startHome(server.issueToken());
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task that falls
        // due on the way; idle(0) runs only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    RecyclerView results() {
        return home.findViewById(R.id.rvResults);
    }

    /** Types the query and lets the 2 s pause pass. */
    void type(String query) {
        ((EditText) home.findViewById(R.id.search_bar)).setText(query);
        // 2000 ms is the typing pause: SearchTest finds no results at 1900 ms and finds them at
        // 2000.
        idle(2000);
    }

    /** Types the query and waits for the track results (one search runs at a time). */
    void search(String query) {
        // Taken before typing. Only a new adapter object counts as the new search's results, so an
        // adapter that is reused would time out here.
        final RecyclerView.Adapter before = results().getAdapter();
        type(query);
        Await.until("the tracks of " + query, () -> results().getAdapter() != before);
    }

    /** From the "Lighthouse" track result, opens its sheet and the song detail of its third song, "Lighthouse". */
    SongDetailDialog openLighthouseSong() {
        // Expects exactly one track result, so the query must match "Lighthouse" alone.
        awaitRows(results(), R.id.track_title, asList("Lighthouse"));
        results().getChildAt(0).performClick();
        idle(0);
        RecyclerView songs = (RecyclerView) view(shown(Search_TracksDetailFragment.class), R.id.rvSongs);
        awaitRows(songs, R.id.songTitle, asList("Harbor Song", "Salt and Sun", "Lighthouse", "Low Tide"));
        // Child 2 is the third row laid out, which awaitRows has just shown to be "Lighthouse".
        songs.getChildAt(2).performClick();
        idle(0);
        return shown(SongDetailDialog.class);
    }

    /** The texts of the given view in each shown row. */
    static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Looks only at laid-out children, not at every adapter item; rows without the view are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(id) != null)
                texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Waits until the list holds the expected rows (the shown ones begin the list). */
    static void awaitRows(final RecyclerView list, final int id, final List<String> expected) {
        Await.until("rows " + expected, () -> {
            List<String> shown = rows(list, id);
            // The item count must equal the expected size, but only the laid-out rows are
            // compared, as the start of expected. With no rows laid out yet it keeps waiting, even
            // once an adapter is set.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == expected.size()
                    && !shown.isEmpty() && shown.size() <= expected.size() && shown.equals(expected.subList(0, shown.size()));
        });
    }

    /** The colour of the picture the image view shows (the stand-in's pictures are solid). */
    static int colour(View image) {
        android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) image).getDrawable();
        // Reads pixel (0,0) only, which is enough for solid pictures. A drawable that is not a
        // bitmap gives 0.
        return drawable instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    /** The shown dialog fragment of the class, looked for in every fragment manager under home. */
    <T extends Fragment> T shown(Class<T> kind) {
        // Null when nothing matches. A dialog fragment counts only while its dialog is showing, so
        // a dismissed one that is still attached is passed over.
        return find(home.getSupportFragmentManager(), kind);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> kind) {
        for (Fragment fragment : manager.getFragments()) {
            if (kind.isInstance(fragment) && (!(fragment instanceof DialogFragment) || ((DialogFragment) fragment).getDialog().isShowing()))
                return kind.cast(fragment);
            // Depth first: a match among a fragment's children is returned before later siblings
            // are looked at.
            T child = find(fragment.getChildFragmentManager(), kind);
            if (child != null)
                return child;
        }
        return null;
    }

    static View view(DialogFragment dialog, int id) {
        // Only for fragments shown as dialogs, because the view is looked up in the dialog's
        // window.
        return dialog.getDialog().findViewById(id);
    }
}
