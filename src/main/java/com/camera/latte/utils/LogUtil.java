/*
 * Thin wrappers over android.util.Log for the five levels. A call is dropped when LOGGABLE is
 * false or the message is null or empty. Overloads without a tag use DEFAULT_TAG, and the warn and
 * error forms can also pass a Throwable.
 */
package com.camera.latte.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * <p>
 * Title:LogUtil
 * </p>
 * <p>
 * Description: log 打印信息模块
 * </p>
 */

public class LogUtil {

    /**
     * Tag used by every one-argument overload.
     */
    public static final String DEFAULT_TAG = "gylib";

    /**
     * Public and non-final, so setting it to false at runtime silences every method here.
     */
    public static boolean LOGGABLE = true;

    public static void d(String tag, String msg) {
        // TextUtils.isEmpty treats null as empty, so a null message is skipped rather than passed
        // to Log.
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.d(DEFAULT_TAG, msg);
        }
    }

    public static void w(String tag, String msg, Throwable e) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.w(tag, msg, e);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.w(tag, msg);
        }
    }

    public static void w(String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.w(DEFAULT_TAG, msg);
        }
    }

    /**
     * An empty message drops the Throwable too: e("t", "", ex) logs nothing, not even the stack
     * trace.
     */
    public static void e(String tag, String msg, Throwable e) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg, e);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.e(DEFAULT_TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.i(DEFAULT_TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        if (LOGGABLE && !TextUtils.isEmpty(msg)) {
            Log.v(DEFAULT_TAG, msg);
        }
    }

}
