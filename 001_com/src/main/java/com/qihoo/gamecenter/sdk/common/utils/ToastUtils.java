/*
 * Shows short toasts, or toasts with a chosen duration and gravity and no offset.
 */
package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text, int duration, int gravity) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
