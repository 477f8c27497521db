/*
 * Robolectric tests of Home's tops tab, run with the en-rGB qualifier so that the phone's region
 * is GB and the first list loaded belongs to that country. Before each test, openTopsTab opens the
 * tab, and after each test close takes Home through pause, stop and destroy. The list helpers
 * force a measure and layout pass so RecyclerView creates row views that can be read or clicked.
 * The titles helper waits through Await.until for the adapter to reach an expected count, because
 * the list fills after the tap that opens the tab has returned.
 */
package com.jallerix.spotifypremium;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeReconnectDialog;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.Modules.Home_Tops.View.HomeTopsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubServers;
import stubs.youtube.ShadowGoogleAuthUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tops tab: most popular music of the phone's country, then of a tapped country. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth", qualifiers = "en-rGB")
public class TopsTest {

    /**
     * Kept so that close can run the rest of Home's lifecycle after each test.
     */
    ActivityController<HomeActivity> controller;
    HomeActivity home;
    HomeTopsFragment tops;

    @Before
    public void openTopsTab() {
        StubServers.startAll();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Clicking the tops indicator switches Home to the tab; the fragment is then taken from
        // Home's getter rather than looked up in a fragment manager.
        home.findViewById(R.id.ll_topsIndicator).performClick();
        tops = home.getTopsFragment();
    }

    @After
    public void close() {
        // Takes Home to the end of its lifecycle after each test.
        controller.pause().stop().destroy();
    }

    /** Lays a list out on a large screen so that every row has its view. */
    static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // An exact 4000 by 4000 pixel size is large enough for every row in these lists to fit; a
        // row off screen would have no view holder, and findViewHolderForAdapterPosition would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list;
    }

    static TextView row(RecyclerView list, int position, int textId) {
        // The holder is null for a row that was not laid out, and the text view is null if the row
        // has no view with textId.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId);
    }

    /** The titles in the tops list once it holds that many rows. */
    List<String> titles(int rows) {
        RecyclerView list = tops.getView().findViewById(R.id.rv_Tracks);
        // Waits for the exact count, so a list that stops short of the expected size makes Await
        // time out.
        Await.until(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            // The list is laid out again for each row, so the holder lookup runs against the
            // adapter's current contents.
            titles.add(row(laidOut(tops.getView(), R.id.rv_Tracks), i, R.id.ytsong_title).getText().toString());
        }
        return titles;
    }

    void tapCountry(String name) {
        RecyclerView slider = laidOut(tops.getView(), R.id.rv_countrySelector);
        // The tapped position is the country's index in the tops_countries array, so the slider
        // must list that array in the same order; a name not in it gives -1, a null holder and a
        // NullPointerException.
        int position = Arrays.asList(home.getResources().getStringArray(R.array.tops_countries)).indexOf(name);
        slider.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void startsWithThePhonesCountryThenATappedCountryInGreen() {
        // With region GB the phone's country gives four music videos, followed by a final Privacy
        // policy row.
        assertEquals(Arrays.asList("The Paper Lanterns - Highway Lights (Official Video)", "Nova Harbor - Harbor Song (Official Video)",
                "Mika Sol - Sunflower Road (Official Video)", "Nova Harbor & Mika Sol - Open Road (Official Video)", "Privacy policy"), titles(5));
        // Waits until the first row's picture has been set, because pictures can arrive after the
        // titles.
        Await.until("the first picture", () -> ((ImageView) laidOut(tops.getView(), R.id.rv_Tracks).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ytsong_image)).getDrawable() != null);

        // Spain's list replaces the first one with three videos and the policy row.
        tapCountry("Spain");
        assertEquals(Arrays.asList("Mika Sol - Golden Hour (Official Video)", "Mika Sol - Sunflower Road (Official Video)",
                "Granite Choir - Mountain Hymn (Official Video)", "Privacy policy"), titles(4));
        RecyclerView slider = laidOut(tops.getView(), R.id.rv_countrySelector);
        for (int i = 0; i < slider.getAdapter().getItemCount(); i++) {
            // Only position 2, the tapped Spain, is green, and every other country name is black.
            assertEquals(home.getResources().getColor(i == 2 ? R.color.greenColor : R.color.black), row(slider, i, R.id.tv_countryName).getCurrentTextColor());
        }
    }

    @Test
    public void countryWithNoMusicVideosKeepsOnlyThePrivacyPolicyRowWhichOpensThePolicy() {
        // Waits for the first list, so the tap's load comes after it and the wait below sees the
        // Japan list.
        titles(5);
        tapCountry("Japan");
        // A country with no music videos leaves only the policy row, and tapping it opens the same
        // policy page that Settings opens.
        assertEquals(Arrays.asList("Privacy policy"), titles(1));
        laidOut(tops.getView(), R.id.rv_Tracks).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://appmaker.example/pages/privacy-policy/", policy.getDataString());
    }

    @Test
    public void addToPlaylistWithoutYoutubeAccountAsksToReconnect() {
        titles(5);
        // Tapping a row shows the song detail under the YTSONG_DETAIL tag in the tab's child
        // fragment manager; idling commits it before its add button is looked up.
        laidOut(tops.getView(), R.id.rv_Tracks).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tops.getChildFragmentManager().findFragmentByTag("YTSONG_DETAIL").getView().findViewById(R.id.ytsong_detail_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean reconnect = false;
        // The reconnect dialog is looked up with no tag, so the child fragments are scanned for a
        // visible instance of its class.
        for (Fragment fragment : tops.getChildFragmentManager().getFragments()) {
            reconnect |= fragment instanceof YoutubeReconnectDialog && fragment.isVisible();
        }
        assertTrue(reconnect);
    }
}
