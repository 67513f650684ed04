/*
 * Reports whether a network is available, delegating to the SDK's shared network check.
 */
package com.qihoo.gamecenter.sdk.login.plugin.net;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.NetworkUtils;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
