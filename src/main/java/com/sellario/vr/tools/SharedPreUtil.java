/*
 * Each instance wraps the app's "sellario" preferences file. The default value's type picks the
 * typed read, and each write is its own edit applied with `apply`. Reading a key through a type
 * other than the one it was stored with throws `ClassCastException`, as SharedPreferences does.
 */
package com.sellario.vr.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and user, in one SharedPreferences file.
 */
public class SharedPreUtil {

    private final SharedPreferences preferences;

    private SharedPreUtil(Context context) {
        // The application context means an instance never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("sellario", Context.MODE_PRIVATE);
    }

    /** The settings of the context's application (Android keeps the file's contents in memory). */
    public static SharedPreUtil getInstance(Context context) {
        return new SharedPreUtil(context);
    }

    public String select(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int select(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean select(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void add(String key, String value) {
        // `apply` updates memory at once and disk later, so a `select` right after this sees the
        // new value.
        preferences.edit().putString(key, value).apply();
    }

    public void add(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void add(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void delete(String key) {
        preferences.edit().remove(key).apply();
    }
}
