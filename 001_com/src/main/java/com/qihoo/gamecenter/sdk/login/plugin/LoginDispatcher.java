/*
 * Routes plugin requests to login work. execute picks a task by function code and runs it at once
 * with the caller's context, intent and callback. startOutSDK hands the host, code and intent to a
 * new LoginControl instead. Codes 257, 265, 266 and 267 select the auto login, register, channel
 * login and code login tasks. Any other code is only logged as an error.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginBase;
import com.qihoo.gamecenter.sdk.login.plugin.log.PluginLog;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginControl;
import com.qihoo.gamecenter.sdk.login.plugin.task.AutoLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.CodeLoginTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.RegisterTask;
import com.qihoo.gamecenter.sdk.login.plugin.task.channel.ChannelLoginTask;

import java.lang.ref.WeakReference;

public class LoginDispatcher implements Dispatcher {
	private static final String TAG = "DispatcherLogin";
	private static WeakReference instanceRef = new WeakReference(null);
	private static int requestCount = 0;

	private static int defaultCode = 2;

	@Override
	public void execute(Context context, int functionCode, Intent intent,
			IDispatcherCallback callback) {
		PluginLog.debug(TAG, "execute() called, functionCode is " + functionCode);
		// The intent must carry extras; with none, getExtras returns null and this line throws
		// before any task is chosen.
		PluginLog.debug(TAG, "execute() called, param is "+ intent.getExtras().toString());

		PluginBase.PluginTask task = null;
		switch (functionCode) {
		case 257:
			// Only this task is built without the context; it still receives it through run below.
			task = new AutoLoginTask();
			break;
		case 265:
			task = new RegisterTask(context);
			break;
		case 266:
			task = new ChannelLoginTask(context);
			break;
		case 267:
			task = new CodeLoginTask(context);
			break;
		default:
			PluginLog.error(TAG, "Unrecognized execute function code: " + functionCode);
		}

		// An unknown code leaves task null, so nothing runs and the callback passed in is never
		// called here.
		if (task != null)
			task.run(context, intent, callback);
	}

	@Override
	public void startOutSDK(DispatchHost dispatchHost, int functionCode,
			Intent intent) {
		// The LoginControl is created and not kept by this dispatcher.
		new LoginControl(dispatchHost, functionCode, intent);
	}
}
