package stubs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.Modules.Loading.LoadingActivity;
import com.jallerix.spotifypremium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.youtube.ShadowGoogleAuthUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app under Robolectric against the stubs/ servers, lets
 * the splash hand over to Home and prints what the screen shows. Not a test: run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers.startAll();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        System.out.println("== LoadingActivity ==");
        print(loading.getWindow().getDecorView(), "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Intent next = shadowOf(loading).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + next.getComponent().getShortClassName() + " ==");
        System.out.println("search tab shown: " + (home.getSearchFragment().rootView.getVisibility() == View.VISIBLE));
        System.out.println("ad banner and remove-ads button shown: " + (home.findViewById(R.id.layout_ad).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.layout_close).getVisibility() == View.VISIBLE));
        print(home.getWindow().getDecorView(), "");
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            System.out.println("== dialog over Home ==");
            print(popup.getWindow().getDecorView(), "");
        }
    }

    /** Prints each shown text of the view tree, indented by depth; of the tabs, the one on top. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.frContainer) {
            ViewGroup tabs = (ViewGroup) view;
            print(tabs.getChildAt(tabs.getChildCount() - 1), indent + "  ");
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + view.getClass().getSimpleName() + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
