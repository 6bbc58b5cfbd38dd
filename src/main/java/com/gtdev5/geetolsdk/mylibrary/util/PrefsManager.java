/*
 * A single shared holder of the SDK's private preferences file, named by SdkInitializer.sdkName.
 * Every getter and putter goes through prefs, so they work only after init; string reads default
 * to "" and boolean reads to false.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gtdev5.geetolsdk.core.init.SdkInitializer;

/** The SDK's SharedPreferences; init(Context) must run first (SdkInitializer.init does it). */
public class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();
    private SharedPreferences prefs;

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(SdkInitializer.sdkName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after the write already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Stores a Boolean as a boolean and anything else as its text. */
    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            // A null value is passed on as a null string, which SharedPreferences treats as
            // removing the key; put("k", 5) stores "5".
            putString(key, value == null ? null : String.valueOf(value));
        }
    }
}
