package com.lorvinia.kalpsutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key/value store. getInstance opens the "mypref" store, the same one the holders open
 * by name.
 */
public class MyPreferences {
    private SharedPreferences preferences;

    public MyPreferences(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static MyPreferences getInstance(Context context) {
        return new MyPreferences(context, "mypref");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void savePref(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void savePref(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** The advertising id stored under "gaid", "" when none is stored. */
    public String getGaid() {
        return preferences.getString("gaid", "");
    }
}
