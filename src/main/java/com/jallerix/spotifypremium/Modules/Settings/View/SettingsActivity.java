/*
 * Builds the settings screen: each label starts from a saved setting or from the purchase state,
 * and each row's click handler flips its label and writes the new value back. initViews looks up
 * the views, fills the labels and attaches the click handlers, so it needs the layout to be set
 * first. The toggles read their current state from the displayed label text, compared against
 * string resources, rather than asking ConfigManager again. As a result, a label that matches
 * neither expected string makes its row do nothing. The playlist converter row shows the purchase
 * state and starts the purchase flow when it is off.
 */
package com.jallerix.spotifypremium.Modules.Settings.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerix.coreaar.Common.CoreUtils;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.coreaar.KissRater.KissRateFeedbackActivity;
import com.jallerix.spotifypremium.Common.BaseAdActivity;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.Text.JalleRixIconTextView;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.MoreApps.View.MoreAppsActivity;
import com.jallerix.spotifypremium.R;

public class SettingsActivity extends BaseAdActivity implements EventReceiver {

    JalleRixIconTextView tv_back;

    Button moreAppsButton, tosButton, feedbackButton;
    RelativeLayout openDefaultButton, moderatedSearchButton, playlistConverterButton;

    /**
     * These labels hold the current state of each toggle; the click handlers below compare their
     * text against the on, off and service-name string resources.
     */
    TextView tv_service,tv_moderatedSearch, tv_playlistConverter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews runs after this because every findViewById in it needs this layout to be in
        // place.
        setContentView(R.layout.activity_settings);

        initViews();
    }

    @Override
    protected void onResume() {
        // Only calls super, so labels keep the values set in onCreate and are not refreshed when
        // the screen comes back.
        super.onResume();
    }

    private void initViews() {

        tv_back = (JalleRixIconTextView) findViewById(R.id.backButton);

        tv_moderatedSearch = (TextView) findViewById(R.id.tv_moderatedSearch);
        tv_playlistConverter = (TextView) findViewById(R.id.tv_playlistConverter);
        tv_service=(TextView) findViewById(R.id.tv_service);

        tosButton = (Button) findViewById(R.id.tosButton);
        tosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appmaker.example/pages/privacy-policy/"));
                startActivity(browserIntent);
            }
        });

        // The capitalized service string must match R.string.youtube or R.string.spotify exactly,
        // or the default-service row's click handler will find no match and ignore clicks.
        tv_service.setText(CoreUtils.capitalize(ConfigManager.shared.getDefaultServiceString()));
        // Only the stored value "none" shows off; any other value shows on.
        tv_moderatedSearch.setText(getString(ConfigManager.shared.getModeratedSearch().equals("none") ? R.string.off : R.string.on));


        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This label shows the purchase state rather than a separate setting.
        if (PurchaseManager.shared.isFullVersionPurchased()) {

            tv_playlistConverter.setText(getString(R.string.on));
        } else {

            tv_playlistConverter.setText(getString(R.string.off));
        }
        moreAppsButton = (Button) findViewById(R.id.moreAppsButton);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingsActivity.this, MoreAppsActivity.class);
                startActivity(intent);

            }
        });

        feedbackButton = (Button) findViewById(R.id.feedbackButton);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingsActivity.this, KissRateFeedbackActivity.class);
                startActivity(intent);

            }
        });


        openDefaultButton = (RelativeLayout) findViewById(R.id.openDefaultButton);
        openDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a label showing the youtube string becomes the spotify string and
                // ConfigManager gets ServiceType.spotify; clicking again switches back.
                if (tv_service.getText().toString().equals(getString(R.string.youtube))) {
                    tv_service.setText(getString(R.string.spotify));
                    ConfigManager.shared.setDefaultService(ServiceType.spotify);
                } else if (tv_service.getText().toString().equals(getString(R.string.spotify))) {
                    tv_service.setText(getString(R.string.youtube));
                    ConfigManager.shared.setDefaultService(ServiceType.youtube);
                }
            }
        });


        moderatedSearchButton = (RelativeLayout) findViewById(R.id.moderatedSearchButton);
        moderatedSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch reads its state from the label, which starts from the saved setting.
                if (tv_moderatedSearch.getText().toString().equals(getString(R.string.on))) {
                    tv_moderatedSearch.setText(getString(R.string.off));
                    // Off is saved as "none", the same value the label setup treats as off, and on
                    // is saved as "moderate".
                    ConfigManager.shared.setModeratedSearch("none");
                } else if (tv_moderatedSearch.getText().toString().equals(getString(R.string.off))) {
                    tv_moderatedSearch.setText(getString(R.string.on));
                    ConfigManager.shared.setModeratedSearch("moderate");
                }
            }
        });

        playlistConverterButton = (RelativeLayout) findViewById(R.id.playlistConverterButton);
        playlistConverterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When on, the feature is already unlocked, so only a toast is shown.
                if (tv_playlistConverter.getText().toString().equals(getString(R.string.on))) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.already_purchased), Toast.LENGTH_SHORT).show();
                } else if (tv_playlistConverter.getText().toString().equals(getString(R.string.off))) {
                    // The purchase state is checked again because the label is set once in
                    // initViews and never updated afterwards.
                    if (!PurchaseManager.shared.isFullVersionPurchased()) {
                        buyNoAds();
                    }
                }
            }
        });

    }

}
