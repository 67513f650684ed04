package com.qihoo.gamecenter.sdk.login.plugin.log;

import android.util.Log;

import com.qihoo.gamecenter.sdk.common.log.Logger;

/** The login plug-in's log: the SDK's Logger, plus errors with their cause. */
public class PluginLog {
	public static void debug(String tag, Object... parts) {
		Logger.debug(tag, parts);
	}

	public static void error(String tag, String message) {
		Logger.error(tag, message);
	}

	public static void error(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
