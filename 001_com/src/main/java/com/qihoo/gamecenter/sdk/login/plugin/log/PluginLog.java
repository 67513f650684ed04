package com.qihoo.gamecenter.sdk.login.plugin.log;

import android.util.Log;

public class PluginLog {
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

	public static void error(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
