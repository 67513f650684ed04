/*
 * A thin logging front for the social plugin: d and e pass their arguments straight to PluginLog.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

import com.qihoo.gamecenter.sdk.login.plugin.log.PluginLog;

public class LogUtil {
	public static void d(String tag, Object... parts) {
		PluginLog.debug(tag, parts);
	}

	public static void e(String tag, String message, Throwable e) {
		PluginLog.error(tag, message, e);
	}
}
