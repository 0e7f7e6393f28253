/*
 * A static facade over the single SharedPreferences file "latte". init must be called with a
 * Context first. Until then, every put, remove and clear is silently dropped, and every get
 * returns the default it was given. Writes use apply, so they show up in memory at once and reach
 * disk asynchronously. A get must use the same value type the key was stored with, or
 * SharedPreferences throws ClassCastException.
 */
package com.camera.latte.utils;

import android.content.Context;

public class SharedPrefUtil {

    public static final String INBASIS_PREF_FILE_NAME = "latte";
    public static final int MODE = Context.MODE_MULTI_PROCESS;
    /**
     * The context is held statically for the whole process; passing the application context keeps
     * it from pinning an Activity.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void remove(String key) {
        if (mContext != null)
            mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).edit().remove(key).apply();
    }

    public static void put(String key, boolean value) {
        if (mContext != null)
            mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).edit().putBoolean(key, value).apply();
    }

    /**
     * The second argument is the default, returned when the key is absent or init has not run.
     */
    public static boolean get(String key, boolean value) {
        if (mContext != null)
            return mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).getBoolean(key, value);
        return value;
    }

    public static void put(String key, String value) {
        if (mContext != null)
            mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        if (mContext != null)
            mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).edit().putInt(key, value).apply();
    }

    /**
     * For example, get("count", 0) returns 0 before init, or if "count" was never put.
     */
    public static int get(String key, int value) {
        if (mContext != null)
            return mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).getInt(key, value);
        return value;
    }

    public static String get(String key, String value) {
        if (mContext != null)
            return mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).getString(key, value);
        return value;
    }

    public static void put(String key, long value) {
        if (mContext != null)
            mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).edit().putLong(key, value).apply();
    }

    public static long get(String key, long value) {
        if (mContext != null)
            return mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).getLong(key, value);
        return value;
    }

    /**
     * Removes every key in the file, including the per-token subscription flags written by
     * Util.subscribe.
     */
    public static void clear() {
        if (mContext != null)
            mContext.getSharedPreferences(INBASIS_PREF_FILE_NAME, MODE).edit().clear().apply();
    }
}
