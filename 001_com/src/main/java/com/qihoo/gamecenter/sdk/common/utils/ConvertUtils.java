package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;

public class ConvertUtils {
	/** An amount in fen; 0 when the text is not a number. */
	public static long parseAmount(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
