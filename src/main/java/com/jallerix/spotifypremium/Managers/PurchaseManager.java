/*
 * Keeps in-app purchase state as two boolean flags, no-ads and full version, in
 * SharedSharedPreferences. It announces purchase outcomes by posting named events on
 * EventManager.shared. Store results enter through purchaseSuccessful and purchaseError, which act
 * only on the full-version product id. A full-version success sets its own flag and posts its
 * event, then also runs the no-ads success path. As a result both flags end up true and both
 * success events fire. PurchaseManager.shared is created by initialize().
 */
package com.jallerix.spotifypremium.Managers;

import android.content.SharedPreferences;

import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;

public class PurchaseManager {

    public static PurchaseManager shared;

    public static String PurchaseNoAdsEvent = "PurchaseManager_PurchaseNoAdsEvent";
    public static String ErrorPurchaseNoAdsEvent = "PurchaseManager_ErrorPurchaseNoAdsEvent";
    public static String SharedPreferencesNoAdsKey = "PurchaseManager_SharedPreferencesNoAdsKey";

    public static String PurchaseFullVersionEvent = "PurchaseManager_PurchaseFullVersionEvent";
    public static String ErrorPurchaseFullVersionEvent = "PurchaseManager_ErrorPurchaseNoAdsEvent";
    public static String SharedPreferencesFullversionKey = "PurchaseManager_SharedPreferencesFullVersionKey";

    public static void initialize() {
        PurchaseManager.shared = new PurchaseManager();
    }

    public static boolean isInitialized() {
        return (PurchaseManager.shared != null);
    }

    public boolean isNoAdsPurchased() {
        // A flag that was never written reads as false.
        return SharedSharedPreferences.shared.getBoolean(PurchaseManager.SharedPreferencesNoAdsKey, false);
    }

    public void successNoAdsPurchase() {
        // The flag is written before the event is posted. Editor.apply() updates the in-memory
        // preferences at once, so listeners reacting to the event already see isNoAdsPurchased()
        // return true.
        SharedPreferences.Editor editor = SharedSharedPreferences.shared.edit();
        editor.putBoolean(PurchaseManager.SharedPreferencesNoAdsKey, true);
        editor.apply();

        EventManager.shared.post(PurchaseManager.PurchaseNoAdsEvent, null);
    }


    /**
     * Writes the flag directly and posts no event. This differs from successNoAdsPurchase, so
     * listeners are not told of the change.
     */
    public void setNoAdsPurchased(boolean purchased) {
        SharedPreferences.Editor editor = SharedSharedPreferences.shared.edit();
        editor.putBoolean(PurchaseManager.SharedPreferencesNoAdsKey, purchased);
        editor.apply();
    }

    public void errorNoAdsPurchase() {
        EventManager.shared.post(PurchaseManager.ErrorPurchaseNoAdsEvent, null);
    }

    public boolean isFullVersionPurchased() {
        // Any exception while reading is printed and treated as not purchased. An example is a
        // ClassCastException from getBoolean when the key holds a non-boolean value.
        try {
            return SharedSharedPreferences.shared.getBoolean(PurchaseManager.SharedPreferencesFullversionKey, false);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void successFullVersionPurchase() {
        SharedPreferences.Editor editor = SharedSharedPreferences.shared.edit();
        editor.putBoolean(PurchaseManager.SharedPreferencesFullversionKey, true);
        editor.apply();


        // The full-version event is posted before the no-ads path runs. Listeners to it may see
        // the no-ads flag still false.
        EventManager.shared.post(PurchaseManager.PurchaseFullVersionEvent, null);
        successNoAdsPurchase();
    }

    public void errorFullVersionPurchase() {
        EventManager.shared.post(PurchaseManager.ErrorPurchaseFullVersionEvent, null);
    }

    public void purchaseSuccessful(String product_id) {
        // Only this exact product id is acted on; any other id is ignored. A null id throws
        // NullPointerException.
        if (product_id.equals("com.jallerix.spotifypremium.fullversion")) {
            successFullVersionPurchase();
        }
    }

    public void purchaseError(String product_id) {
        if (product_id.equals("com.jallerix.spotifypremium.fullversion")) {
            errorNoAdsPurchase();
        }
    }


}
