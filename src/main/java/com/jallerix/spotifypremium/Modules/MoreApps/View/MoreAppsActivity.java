/*
 * Shows a back label in the app's custom font, which finishes the activity, above a WebView that
 * loads the page at INTERSTITIAL_URL. Behaviour shared with other ad screens comes from
 * BaseAdActivity.
 */
package com.jallerix.spotifypremium.Modules.MoreApps.View;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallerix.CoreApplication;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.spotifypremium.Common.BaseAdActivity;
import com.jallerix.spotifypremium.R;

public class MoreAppsActivity extends BaseAdActivity implements EventReceiver {


    public static final String INTERSTITIAL_URL = "https://appmaker.example/mcpub/android_ban.php?id=com.jallerix.spotifypremium";
    public static final String PACKAGE_NAME = "com.jallerix.spotifypremium";
    WebView webView;
    TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);
        initViews();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.backButton);
        backButton.setTypeface(CoreApplication.jallerixFont);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        // A transparent background lets the layout behind show through until the page draws.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Clearing the cache first makes each opening fetch the page again rather than show a
        // stored copy.
        webView.clearCache(true);
        webView.loadUrl(INTERSTITIAL_URL);

    }

}
