/*
 * Writes to Android's log; debug joins its parts with no separator, and a null part prints as
 * "null".
 */
package com.qihoo.gamecenter.sdk.common.log;

import android.util.Log;

public class Logger {
	public static void debug(String tag, Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		Log.d(tag, sb.toString());
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
