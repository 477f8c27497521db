/*
 * The back button closes the screen. The start button opens the Spotify playlist picker; when
 * neither the full version is bought nor the free-conversion flag is set, it calls buyNoAds
 * instead. The flag defaults to false, so a device where it was never written gets buyNoAds.
 */
package com.jallerix.spotifypremium.Modules.Converter.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.BaseAdActivity;
import com.jallerix.spotifypremium.Common.Text.JalleRixIconTextView;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.R;

/**
 * The converter's entry: without the full version a user may convert only while the free
 * conversion is still available; otherwise the purchase dialog opens.
 */
public class ConvertPlaylistActivity extends BaseAdActivity {

    JalleRixIconTextView backButton;
    Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_playlist);

        backButton = (JalleRixIconTextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startButton = (Button) findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButtonAction();
            }
        });
    }

    private void startButtonAction() {
        // HomeActivity sets the free conversion flag; PlaylistConverterPresenter clears it.
        if (PurchaseManager.shared.isFullVersionPurchased()
                || SharedSharedPreferences.shared.getBoolean(ConfigManager.preferences_free_conversion_available_key, false)) {
            // The flag is only read here; entering the picker does not clear it.
            startActivity(new Intent(this, ConvertPlaylistFromActivity.class));
        } else {
            buyNoAds();
        }
    }
}
