/*
 * Thin wrappers over android.util.Log. log joins its parts with StringBuilder.append, so a null
 * part prints as "null", and writes at info level.
 */
package com.qihoo.gamecenter.sdk.pay.utils;

import android.util.Log;

public class PayLogger {
	public static void log(String tag, Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		Log.i(tag, sb.toString());
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void logException(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
