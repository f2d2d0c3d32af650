/*
 * Reads and writes typed values in one private preferences file, looked up through
 * MainApplication's context on every call, so that context must exist before first use. Writes go
 * through apply, which updates the in-memory values at once and saves to disk in the background;
 * the put overloads only forward to putString and putLong.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelio.client.MainApplication;

/**
 * The app's preferences: one SharedPreferences file, reached through MainApplication.
 */
public class SpUtils {

    private static final String FILE_NAME = "artstudio_preferences";

    /**
     * Getters built on this return defValue when the key is absent.
     */
    private static SharedPreferences sp() {
        return MainApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
