/*
 * Dispatches support function codes: FUNCTION_WEIBO_SHARE runs the weibo share task, and any other
 * code runs the weibo bind check. startOutSDK uses the host as both Activity and Context. When the
 * task finishes, it passes the data to the host's callback first and only then finishes the
 * activity.
 */
package com.qihoo.gamecenter.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackExecutor;
import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.CheckBindSinaWeiboTask;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.SinaWeiboShareTask;

/** Runs the weibo bind check and share tasks. */
public class SupportDispatcher implements Dispatcher {
	@Override
	public void execute(Context context, int functionCode, Intent intent, IDispatcherCallback callback) {
		// Every code other than share, unknown ones included, falls through to the bind check.
		if (functionCode == ContainerActivity.FUNCTION_WEIBO_SHARE) {
			new SinaWeiboShareTask(context).run(context, intent, callback);
		} else {
			new CheckBindSinaWeiboTask(context).run(context, intent, callback);
		}
	}

	/** In the host activity, the answer goes to the host's caller and the activity finishes. */
	@Override
	public void startOutSDK(final DispatchHost dispatchHost, int functionCode, Intent intent) {
		// These casts require the DispatchHost to also be an Activity and a CallbackExecutor; any
		// other host throws ClassCastException.
		execute((Activity) dispatchHost, functionCode, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				((CallbackExecutor) dispatchHost).execCallback(data);
				((Activity) dispatchHost).finish();
			}
		});
	}
}
