/*
 * Reads and writes string values in one private SharedPreferences file named by PREF_NAME, which
 * every stored key of the app shares.
 */
package com.elnolia.video.player.Utils;

import android.content.Context;

/**
 * Stored values of the app, kept in its SharedPreferences.
 */
public class Common {
    private static final String PREF_NAME = "video_player";

    public static String getPreferenceString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setPreferenceString(Context context, String key, String value) {
        // apply() saves in the background, yet a following get already sees the new value.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
