package com.jallerix;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.jallerix.coreaar.LocalStorage.LocalStorage;
import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;

import org.solovyev.android.checkout.Billing;

/**
 * The application: sets up the shared singletons before any activity and holds the one Billing.
 */
public class CoreApplication extends Application {

    public static Typeface jallerixFont;

    private Billing billing;

    /**
     * Throws ClassCastException unless the manifest names this class as the application.
     */
    public static CoreApplication get(Context context) {
        return (CoreApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        // Runs before any activity, so the singletons and the font below are ready for the first
        // screen.
        super.onCreate();
        SharedSharedPreferences.initialize(this);
        LocalStorage.initialize(this);
        // Static, and read by every JalleRixIconTextView as it is inflated.
        jallerixFont = Typeface.createFromAsset(getAssets(), "fonts/jallerix.ttf");
        billing = new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                // The store's licence key is not part of this source: with this placeholder no
                // purchase verifies.
                return "none";
            }
        });
    }

    public Billing getBilling() {
        return billing;
    }
}
