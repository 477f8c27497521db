/*
 * Reads and writes two user settings as strings in SharedSharedPreferences.shared: the default
 * music service and the search moderation mode. Service ids from ServiceType are mapped to and
 * from the stored words "spotify" and "youtube". ConfigManager.shared is a process-wide instance
 * created by initialize(), and isInitialized() reports whether that has happened.
 */
package com.jallerix.spotifypremium.Managers;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.ServiceType;

public class ConfigManager {

    /**
     * These key strings name the stored entries; renaming one makes values saved under the old key
     * unreachable.
     */
    public static String preferences_default_service_key = "preferences_default_service";
    public static String preferences_free_conversion_available_key = "preferences_free_conversion_available";
    public static String preferences_user_key = "preferences_user";
    public static String preferences_moderated_search_key = "preferences_moderated_search";

    public static ConfigManager shared;

    public static void initialize() {
        ConfigManager.shared = new ConfigManager();
    }

    public static boolean isInitialized() {
        return (ConfigManager.shared != null);
    }

    public int getDefaultService() {
        // A missing key reads as "", which matches neither case and falls through to the default
        // below.
        switch (SharedSharedPreferences.shared.getString(ConfigManager.preferences_default_service_key, "")) {
            case "youtube":
                return ServiceType.youtube;
            case "spotify":
                return ServiceType.spotify;
        }
        // Any unrecognised or absent value is replaced on disk by spotify, so the next call takes
        // the "spotify" case directly.
        setDefaultService(ServiceType.spotify);
        return ServiceType.spotify;
    }

    /**
     * Returns the raw stored word without the fallback, so it gives "" until getDefaultService or
     * setDefaultService has written a value.
     */
    public String getDefaultServiceString() {
        return SharedSharedPreferences.shared.getString(ConfigManager.preferences_default_service_key, "");
    }

    public void setDefaultService(int default_service) {
        // Any id other than spotify or youtube is stored as "youtube".
        switch (default_service) {
            case ServiceType.spotify:
                SharedSharedPreferences.shared.edit().putString(preferences_default_service_key, "spotify").apply();
                break;
            case ServiceType.youtube:
                SharedSharedPreferences.shared.edit().putString(preferences_default_service_key, "youtube").apply();
                break;
            default:
                SharedSharedPreferences.shared.edit().putString(preferences_default_service_key, "youtube").apply();
                break;
        }
    }

    public void setModeratedSearch(String moderated_search) {
        // Only "moderate" is kept as given; any other string is stored as "none". A null argument
        // throws NullPointerException from the string switch.
        switch (moderated_search) {
            case "moderate":
                SharedSharedPreferences.shared.edit().putString(preferences_moderated_search_key, "moderate").apply();
                break;
            case "none":
                SharedSharedPreferences.shared.edit().putString(preferences_moderated_search_key, "none").apply();
                break;
            default:
                SharedSharedPreferences.shared.edit().putString(preferences_moderated_search_key, "none").apply();
                break;
        }
    }

    public String getModeratedSearch() {
        // With nothing stored this reads as "moderate"; once the setter has run it holds either
        // "moderate" or "none".
        return SharedSharedPreferences.shared.getString(ConfigManager.preferences_moderated_search_key, "moderate");
    }
}
