/*
 * Logs at debug level only while the static debug flag, false at start, is true.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.util.Log;

public class LogUtils {
	public static boolean debug = false;

	public static void log(String tag, String message) {
		if (debug) {
			Log.d(tag, message);
		}
	}
}
