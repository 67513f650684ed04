/*
 * Static entry points that route an intent by its function_code extra. execute looks up the
 * dispatcher for that code and runs it directly, doing nothing when no dispatcher is found; a
 * missing extra reads as 0. invokeActivity registers the callback, passes its id in the
 * callback_id extra and starts the intent's activity. destroy clears every registered callback.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;

/**
 * The SDK's entry: runs a function_code without a screen (execute) or in ContainerActivity
 * (invokeActivity).
 */
public class Matrix {
	public static void init(Activity activity) {
		SdkConfig.init(activity);
	}

	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		Dispatcher dispatcher = ContainerActivity.getDispatcher(functionCode);
		if (dispatcher != null) {
			dispatcher.execute(activity, functionCode, intent, callback);
		}
	}

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
		intent.putExtra("callback_id", CallbackRegistry.register(callback));
		activity.startActivity(intent);
	}

	public static void destroy(Activity activity) {
		CallbackRegistry.clear();
	}
}
