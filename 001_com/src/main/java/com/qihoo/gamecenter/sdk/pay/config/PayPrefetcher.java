/*
 * Runs a PrefetchTask for a scene, records in a static flag whether its answer carried a result,
 * and passes the answer unchanged to the caller's callback.
 */
package com.qihoo.gamecenter.sdk.pay.config;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.pay.task.PrefetchTask;

/**
 * Fetches a scene's pay data ahead of the pay screen, once it has answered.
 */
public class PayPrefetcher {
	private static boolean prefetched;

	public static boolean isPrefetched() {
		return prefetched;
	}

	public static void prefetch(Activity activity, String appKey, String token, String scene, final BaseTask.Callback callback) {
		new PrefetchTask(activity, new BaseTask.Callback() {
			@Override
			public void onResult(int code, String message, Object result) {
				// The flag is set before the caller is called, so isPrefetched already reflects
				// this answer inside that callback. A later failed fetch clears it again.
				prefetched = result != null;
				callback.onResult(code, message, result);
			}
		}).execute(appKey, token, scene);
	}
}
