package com.qihoo.gamecenter.sdk.pay.utils;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;

public class PayUtils {
	/** The pay type the user last paid with, or null. */
	public static String getLastPayType(Context context) {
		return PrefUtils.get(context).getString("last_pay_type", null);
	}

	public static void setLastPayType(Context context, String type) {
		PrefUtils.get(context).edit().putString("last_pay_type", type).apply();
	}
}
