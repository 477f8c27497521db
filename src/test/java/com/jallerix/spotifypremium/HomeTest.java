/*
 * Robolectric tests of the splash and home screens, the full-version purchase dialog, the image
 * queue's file cache and local JSON storage, all run against stub servers started before each
 * test. Robolectric's main looper is paused, so tests idle it or advance its clock before they
 * assert, which lets posted work such as the splash delay run. Results that arrive from other
 * threads are waited for with Await.until. Google sign-in is replaced by a shadow class, and its
 * package is instrumented so that the shadow applies.
 */
package com.jallerix.spotifypremium;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.coreaar.LocalStorage.LocalStorage;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.Modules.Loading.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.StubServers;
import stubs.youtube.ShadowGoogleAuthUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
public class HomeTest {

    @Before
    public void servers() {
        // Any test may reach a service, so all stub servers are brought up first.
        StubServers.startAll();
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the work the activity posted during setup, so the tabs are in their first state
        // before a test taps them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void splashHandsOverToHomeWithSearchShownAndAds() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advances the paused clock by 1.8 seconds, long enough for the splash's delayed hand-off
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Home is started with the same intent the splash sent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.getSearchFragment().rootView.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_ad).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_close).getVisibility());
        // The maker's popup opens for a user without the full version.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingDuringTheSplashStartsNoHome() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        // The splash is destroyed before its delay runs out.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        // Advancing past the delay afterwards must start nothing, so the pending hand-off must not
        // run once the screen is gone.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchTheShownFragment() {
        HomeActivity home = home();
        home.findViewById(R.id.ll_playlistIndicator).performClick();
        assertEquals(View.VISIBLE, home.getPlaylistFragment().rootView.getVisibility());
        assertEquals(View.GONE, home.getSearchFragment().rootView.getVisibility());
        // The playlists label turns white while its tab is selected, and it goes back to black
        // once the tops tab is chosen.
        assertEquals(home.getResources().getColor(R.color.white),
                ((TextView) home.findViewById(R.id.playlistIndicatorButton)).getCurrentTextColor());

        home.findViewById(R.id.ll_topsIndicator).performClick();
        assertEquals(View.VISIBLE, home.getTopsFragment().rootView.getVisibility());
        assertEquals(View.GONE, home.getPlaylistFragment().rootView.getVisibility());
        assertEquals(home.getResources().getColor(R.color.black),
                ((TextView) home.findViewById(R.id.playlistIndicatorButton)).getCurrentTextColor());
    }

    /** A rotated Home holds its three tabs once, and a tab tap shows only that tab. */
    @Test
    public void recreatedHomeShowsOneTabAtATime() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // recreate() destroys and rebuilds the activity as a rotation would; idling then runs what
        // the new instance posted.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = controller.get();
        home.findViewById(R.id.ll_playlistIndicator).performClick();
        ViewGroup container = home.findViewById(R.id.frContainer);
        int shown = 0;
        // Counts the children of the tab container that are visible.
        for (int i = 0; i < container.getChildCount(); i++) {
            shown += container.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Three children means the rebuilt activity did not add the tab fragments a second time.
        assertEquals(3, container.getChildCount());
        assertEquals(1, shown);
        assertEquals(View.VISIBLE, home.getPlaylistFragment().rootView.getVisibility());
    }

    @Test
    public void purchaseWithoutAStoreLeavesTheAppUnpaid() {
        HomeActivity home = home();
        home.findViewById(R.id.btn_close_ads).performClick();
        // The close-ads button must open the full-version offer; the title check confirms it is
        // that dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.fv_title), shadowOf(dialog).getTitle().toString());
        // The positive button starts the purchase. The flow is expected to end and close the
        // dialog without buying anything.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until("the purchase flow to end", () -> !dialog.isShowing());
        assertFalse(PurchaseManager.shared.isFullVersionPurchased());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_ad).getVisibility());

        // Only a purchase reported by the store (here: the test's own call) hides the ads.
        PurchaseManager.shared.successFullVersionPurchase();
        // The ad layout is already hidden right after the call, with no wait, so the purchase
        // callback updates the screen at once.
        assertEquals(View.GONE, home.findViewById(R.id.layout_ad).getVisibility());
    }

    @Test
    public void imagesAreDownloadedOnceThenReadFromTheFileCache() {
        final Map<String, Bitmap> loaded = new HashMap<>();
        // Records every result under its uuid. An error stores null, so containsKey ends a wait on
        // either outcome, and assertNotNull then tells the two apart.
        ImageHandler handler = new ImageHandler() {
            @Override
            public void imageDownloadSuccess(String uuid, Bitmap bitmap) {
                loaded.put(uuid, bitmap);
            }

            @Override
            public void imageDownloadError(String uuid) {
                loaded.put(uuid, null);
            }
        };
        // The download goes to the base address held in the system property of that name.
        String url = System.getProperty("api.spotify.com") + "/images/ar1.png";
        // The request names the folder and the file the image is cached under. The waits below
        // look up results by the request's address.
        ImageQueue.shared.perform(RuntimeEnvironment.getApplication(),
                new GenericImageRequest(url, new String[]{"Test"}, "cache-test.png", 50), false, handler);
        Await.until("the download", () -> loaded.containsKey(url));
        assertNotNull(loaded.get(url));

        // Same cache file, an address nothing answers: the image comes from the file cache.
        String dead = "http://127.0.0.1:9/none.png";
        ImageQueue.shared.perform(RuntimeEnvironment.getApplication(),
                new GenericImageRequest(dead, new String[]{"Test"}, "cache-test.png", 50), false, handler);
        // This wait is keyed by the dead address, so it ends only on the second request's result.
        Await.until("the cached image", () -> loaded.containsKey(dead));
        assertNotNull(loaded.get(dead));
    }

    @Test
    public void storedJsonKeepsQuotesAndBackslashes() throws Exception {
        JSONObject saved = new JSONObject().put("title", "The \"Best\" of Road Trip").put("folder", "C:\\Music");
        // The save must report success before the load is checked.
        assertTrue(LocalStorage.shared.save(new String[]{"Test"}, "stored.json", saved));
        JSONObject loaded = LocalStorage.shared.loadJSON(new String[]{"Test"}, "stored.json");
        // Comparing the serialized forms checks that escaped quotes and backslashes come back
        // unchanged.
        assertEquals(saved.toString(), loaded.toString());
    }
}
