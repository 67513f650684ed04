package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.utils.ConvertUtils;
import com.qihoo.gamecenter.sdk.common.utils.NetworkUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class SdkUtils {
	/** Runs the intent's function_code in ContainerActivity; its result goes to the callback. */
	public static void dispatch(Activity activity, Intent intent, IDispatcherCallback callback) {
		Matrix.invokeActivity(activity, intent.setClass(activity, ContainerActivity.class), callback);
	}

	public static int dip2px(Context context, float dp) {
		return ConvertUtils.dpToPx(context, dp);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/** False, after toasting the message and running onOffline (when given), while offline. */
	public static boolean checkNetwork(Context context, String message, Runnable onOffline) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		ToastUtils.show(context, message);
		if (onOffline != null) {
			onOffline.run();
		}
		return false;
	}

	/** The screens draw their own title bar on a white window. */
	public static void initWindow(Window window) {
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
