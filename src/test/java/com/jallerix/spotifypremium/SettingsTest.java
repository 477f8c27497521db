/*
 * Robolectric tests that drive the settings screen, the user dialog and the start-up popup from a
 * new HomeActivity. Before each test, startHome starts the servers through StubServers and builds
 * Home, then drains the main looper so every assertion sees Home after its setup work has run. The
 * open helper chains screens: it clicks a button, checks that the next started intent names the
 * expected class, then builds that activity from the same intent, so a test can walk from Home to
 * Settings to a subpage. What a tap stored is read back through ConfigManager.shared, and purchase
 * state is set through PurchaseManager.shared.
 */
package com.jallerix.spotifypremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallerix.coreaar.KissRater.KissRateFeedbackActivity;
import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyLoginActivity;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeLoginActivity;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.Modules.MoreApps.View.MoreAppsActivity;
import com.jallerix.spotifypremium.Modules.Settings.View.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;
import stubs.spotify.SpotifyStubServer;
import stubs.youtube.ShadowGoogleAuthUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Instrumenting the Google auth package lets Robolectric apply ShadowGoogleAuthUtil to its
 * classes, because shadows only replace calls in classes Robolectric instruments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
public class SettingsTest {

    /**
     * Rebuilt before every test by startHome; the helpers read started intents and fragments from
     * it.
     */
    HomeActivity home;

    @Before
    public void startHome() {
        // The servers start before Home is built, so anything Home requests during setup has a
        // server to answer.
        StubServers.startAll();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs tasks Home posted during setup, such as the popup that the last test expects to
        // find already showing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and opens the activity it started. */
    private <T extends Activity> T open(Activity from, int button, Class<T> type) {
        // Started intents queue on the shadow of the launching activity, and
        // getNextStartedActivity takes and removes the next one, so each click needs exactly one
        // read or later reads see an earlier intent.
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the click started nothing, the intent is null and this line throws instead of
        // reaching the class check.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras on as a real launch would; setup
        // runs the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass; an id missing from the
     * screen throws a NullPointerException.
     */
    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Views inside a dialog live in the dialog's own window and cannot be found through the
     * activity, so they are read through the dialog.
     */
    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultServiceAndModeratedSearchToggleAndAreStored() {
        SettingsActivity settings = open(home, R.id.settingsButton, SettingsActivity.class);
        // A fresh run shows Spotify as the default service.
        assertEquals("Spotify", text(settings, R.id.tv_service));
        // One tap switches the default to YouTube, stored as 1; the second tap after reopening
        // stores 0, so the row toggles both ways.
        settings.findViewById(R.id.openDefaultButton).performClick();
        assertEquals(settings.getString(R.string.youtube), text(settings, R.id.tv_service));
        assertEquals(1, ConfigManager.shared.getDefaultService());

        // Moderated search starts on; turning it off stores the string none, and turning it back
        // on stores moderate.
        assertEquals(settings.getString(R.string.on), text(settings, R.id.tv_moderatedSearch));
        settings.findViewById(R.id.moderatedSearchButton).performClick();
        assertEquals(settings.getString(R.string.off), text(settings, R.id.tv_moderatedSearch));
        assertEquals("none", ConfigManager.shared.getModeratedSearch());

        // Reopened, the stored service and moderated search are shown and toggle back.
        settings = open(home, R.id.settingsButton, SettingsActivity.class);
        // The reopened screen builds its label from the stored value, and the expected text is
        // this literal rather than the resource string read after the tap.
        assertEquals("Youtube", text(settings, R.id.tv_service));
        assertEquals(settings.getString(R.string.off), text(settings, R.id.tv_moderatedSearch));
        settings.findViewById(R.id.openDefaultButton).performClick();
        assertEquals(0, ConfigManager.shared.getDefaultService());
        settings.findViewById(R.id.moderatedSearchButton).performClick();
        assertEquals("moderate", ConfigManager.shared.getModeratedSearch());
    }

    @Test
    public void converterRowFollowsTheFullVersion() {
        SettingsActivity settings = open(home, R.id.settingsButton, SettingsActivity.class);
        // Without the full version the converter row reads off.
        assertEquals(settings.getString(R.string.off), text(settings, R.id.tv_playlistConverter));
        settings.findViewById(R.id.playlistConverterButton).performClick();
        // Tapping it then offers the purchase in an AlertDialog, recognised by its fv_title title.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.fv_title), shadowOf(dialog).getTitle().toString());

        // Marks the full version as bought directly through the shared PurchaseManager, whose
        // state is still there when Settings is reopened.
        PurchaseManager.shared.successFullVersionPurchase();
        // A new Settings is opened so the row is drawn after the purchase.
        settings = open(home, R.id.settingsButton, SettingsActivity.class);
        assertEquals(settings.getString(R.string.on), text(settings, R.id.tv_playlistConverter));
        settings.findViewById(R.id.playlistConverterButton).performClick();
        // With the purchase made, the tap only shows a toast; the latest dialog is still the
        // earlier one, so no new purchase dialog appeared.
        assertEquals(settings.getString(R.string.already_purchased), ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreAppsPrivacyPolicyFeedbackAndBack() {
        SettingsActivity settings = open(home, R.id.settingsButton, SettingsActivity.class);
        MoreAppsActivity more = open(settings, R.id.moreAppsButton, MoreAppsActivity.class);
        // MoreApps loads the page held in its INTERSTITIAL_URL constant into its web view.
        assertEquals(MoreAppsActivity.INTERSTITIAL_URL,
                shadowOf((WebView) more.findViewById(R.id.webview)).getLastLoadedUrl());
        // Back finishes MoreApps instead of starting another screen.
        more.findViewById(R.id.backButton).performClick();
        assertTrue(more.isFinishing());

        // The privacy policy row starts a view intent for the policy page, left for whatever app
        // handles that address.
        settings.findViewById(R.id.tosButton).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://appmaker.example/pages/privacy-policy/", page.getDataString());

        // Feedback opens the KissRate feedback screen; open checks its class.
        open(settings, R.id.feedbackButton, KissRateFeedbackActivity.class);
        settings.findViewById(R.id.backButton).performClick();
        assertTrue(settings.isFinishing());
    }

    private DialogFragment openUserDialog() {
        // DialogFragment.show commits its transaction later rather than at once, so the looper is
        // idled before the lookup by the USER_DIALOG tag can find the dialog.
        home.findViewById(R.id.userButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("USER_DIALOG");
    }

    @Test
    public void userDialogLoginStartsOnlyForAServiceNotConnected() {
        // A token issued by the Spotify server is stored before the dialog opens, so the Spotify
        // row reads connected while YouTube, with no account, reads not connected.
        SharedSharedPreferences.shared.edit().putString("token", SpotifyStubServer.start().issueToken()).apply();
        DialogFragment user = openUserDialog();
        Dialog dialog = user.getDialog();
        assertEquals(home.getString(R.string.user_connected), text(dialog, R.id.et_playlist_msg));
        assertEquals(home.getString(R.string.not_connected), text(dialog, R.id.et_playlist_msg_yt));

        // The row of a connected service does nothing: no activity starts and the dialog stays
        // open.
        dialog.findViewById(R.id.rl_connectSpotify).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        // The unconnected YouTube row starts YoutubeLoginActivity, and once the looper runs the
        // dialog has been dismissed.
        dialog.findViewById(R.id.rl_connectYT).performClick();
        assertEquals(YoutubeLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void userDialogStartsSpotifyLoginWhenNotConnected() {
        // No token is stored here, so Spotify reads not connected and its row starts
        // SpotifyLoginActivity.
        Dialog dialog = openUserDialog().getDialog();
        assertEquals(home.getString(R.string.not_connected), text(dialog, R.id.et_playlist_msg));
        dialog.findViewById(R.id.rl_connectSpotify).performClick();
        assertEquals(SpotifyLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void makersPopupShowsItsPageAtHomeStartAndCloses() {
        // No tap is needed, because the popup is already up after startHome; it loads a page
        // addressed by the app's package name, and its close text dismisses it.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("https://appmaker.example/?id=com.jallerix.spotifypremium",
                shadowOf((WebView) popup.findViewById(R.id.wv_publi)).getLastLoadedUrl());
        popup.findViewById(R.id.tv_publiClose).performClick();
        assertFalse(popup.isShowing());
    }
}
