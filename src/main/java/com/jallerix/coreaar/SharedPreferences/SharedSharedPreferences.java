/*
 * Holds a process-wide SharedPreferences opened privately under a fixed file name, plus two key
 * names; shared stays null until initialize() runs.
 */
package com.jallerix.coreaar.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedSharedPreferences {
    public static SharedPreferences shared;

    public static String SharedPreferencesPlatformToRememberKey = "SharedPreferencesPlatformToRemember";
    public static String SharedPreferencesPlayerToRememberKey = "SharedPreferencesPlayerToRemember";

    public static void initialize(Context context){
        shared = context.getSharedPreferences("Application_SharedPreferencesKey", Context.MODE_PRIVATE);
    }
}
