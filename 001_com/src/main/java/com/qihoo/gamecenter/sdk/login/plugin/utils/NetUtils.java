/*
 * Checks connectivity with the given context, falling back to the application context that init
 * stored when it is null.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.app.Activity;
import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.NetworkUtils;

public class NetUtils {
	private static Context appContext;

	public static void init(Activity activity) {
		// Stores the application context, not the activity itself.
		appContext = activity.getApplicationContext();
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isNetworkAvailable(context != null ? context : appContext);
	}
}
