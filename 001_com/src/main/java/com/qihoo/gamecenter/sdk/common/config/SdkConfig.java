/*
 * Holds static settings that init reads from manifest meta-data, plus the user token set
 * elsewhere. Until init runs, the key is null and partnerChannel is false.
 */
package com.qihoo.gamecenter.sdk.common.config;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.AppUtils;

/**
 * The game's settings (manifest meta-data) and the logged-in user's token.
 */
public class SdkConfig {
	private static String appKey;
	private static boolean partnerChannel;
	private static String userToken;

	public static void init(Context context) {
		appKey = AppUtils.getAppKey(context);
		// A missing entry reads as false, because getMetaData answers an empty Bundle then.
		partnerChannel = AppUtils.getMetaData(context).getBoolean("partner_channel", false);
	}

	public static boolean isPartnerChannel() {
		return partnerChannel;
	}

	public static String getAppKey() {
		return appKey;
	}

	/**
	 * Null until setUserToken is called.
	 */
	public static String getUserToken() {
		return userToken;
	}

	public static void setUserToken(String token) {
		userToken = token;
	}
}
