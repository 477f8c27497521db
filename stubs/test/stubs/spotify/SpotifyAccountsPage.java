// Stands in for the Spotify accounts page, which can't load here: the library's login dialog is
// handed the redirect the page gives once the user agrees (SpotifyStubServer's /authorize answers
// the very address the dialog opened, with a token it issued). The system's part of carrying the
// activity results back is played with Robolectric; the app's and the library's activities are real.
package stubs.spotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jallerix.coreaar.Common.CoreUtils;
import com.jallerix.spotifypremium.Common.SpotifyLogin.SpotifyLoginActivity;
import com.spotify.sdk.android.auth.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

public final class SpotifyAccountsPage {

    /**
     * The user signs in after caller (or one of its fragments) started SpotifyLoginActivity: runs it
     * and the library's LoginActivity, plays the page and brings each result back to who asked.
     */
    public static void signIn(Activity caller) throws Exception {
        Intent toApp = shadowOf(caller).getNextStartedActivityForResult().intent;
        SpotifyLoginActivity app = Robolectric.buildActivity(SpotifyLoginActivity.class, toApp).setup().get();
        Intent toLibrary = shadowOf(app).getNextStartedActivityForResult().intent;
        ActivityController<LoginActivity> library = Robolectric.buildActivity(LoginActivity.class, toLibrary);
        shadowOf(library.get()).setCallingActivity(app.getComponentName());
        library.setup();
        answer(library.get());
        shadowOf(app).receiveResult(toLibrary, shadowOf(library.get()).getResultCode(), shadowOf(library.get()).getResultIntent());
        shadowOf(caller).receiveResult(toApp, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's part for the running LoginActivity: its dialog gets the redirect; it then finishes with RESULT_OK. */
    public static void answer(LoginActivity loginActivity) throws Exception {
        WebView webView = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        HttpURLConnection page = (HttpURLConnection) new URL(CoreUtils.address(shadowOf(webView).getLastLoadedUrl())).openConnection();
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        page.disconnect();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
