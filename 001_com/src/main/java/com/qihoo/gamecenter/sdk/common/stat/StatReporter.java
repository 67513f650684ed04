/*
 * Sends a stat event through QHStatDo with the given params plus the app's package name.
 */
package com.qihoo.gamecenter.sdk.common.stat;

import android.app.Activity;

import com.qihoo.stat.QHStatDo;

import java.util.HashMap;

public class StatReporter {
	public static HashMap<String, String> toParams(String info) {
		return StatHelper.toEventParams(info);
	}

	public static void report(Activity activity, String event, HashMap<String, String> params) {
		// Copying leaves the caller's map unchanged; a "package" key in params is overwritten.
		HashMap<String, String> all = new HashMap<String, String>(params);
		all.put("package", activity.getPackageName());
		QHStatDo.event(event, all);
	}
}
