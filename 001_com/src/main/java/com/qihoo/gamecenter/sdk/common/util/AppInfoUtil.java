/*
 * Shortcuts to the user token held by SdkConfig and to the manifest app key.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.config.SdkConfig;

public class AppInfoUtil {
	public static String getAccessToken(Context context) {
		return SdkConfig.getUserToken();
	}

	public static String getAppKey(Context context) {
		return AppUtils.getAppKey(context);
	}
}
