/*
 * Static wrappers over android.util.Log for info and error messages; the one-argument i uses the
 * fixed tag LogUtils.
 */
package com.bridarex.library.Utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
