package com.qihoo.gamecenter.sdk.support.utils;

import android.util.Log;

/** The support helpers' log; SdkLog is the same log under its other name. */
public class LogUtil {
	public static void d(String tag, String msg, Object... parts) {
		StringBuilder sb = new StringBuilder(msg);
		for (Object part : parts) {
			sb.append(part);
		}
		Log.d(tag, sb.toString());
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
