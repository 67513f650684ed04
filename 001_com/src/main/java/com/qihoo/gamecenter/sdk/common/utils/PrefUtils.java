/*
 * Reads and writes the app-private preferences file named "360sdk"; putInt saves in the background
 * through apply.
 */
package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences("360sdk", Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).apply();
	}
}
