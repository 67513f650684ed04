/*
 * Thin static wrappers that pass a tag and message straight to Android's Log at debug, error and
 * info levels.
 */
package com.zentero.framework;

import android.util.Log;

/**
 * 日志工具
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
