/*
 * Thin static wrappers over android.util.Log for error, info and debug messages, passing tag and
 * text through unchanged.
 */
package com.zalrelor.uac.android.common.util;

import android.util.Log;

public class LOG {

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
