/*
 * Signs in with the code extra alone, sending a TYPE_LOGIN request whose account and password are
 * null, and reports through LoginManager.answer. The context given at construction, not the one
 * passed to run, drives both the agent and the answer.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginBase;
import com.qihoo.gamecenter.sdk.login.plugin.account.AccountAgent;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequest;

/**
 * Logs in with the one-time code in extra "code" that the sign-in service issued.
 */
public class CodeLoginTask implements PluginBase.PluginTask {
	/**
	 * LoginManager.answer casts this context to Activity, so it must be one.
	 */
	private final Context context;

	public CodeLoginTask(Context context) {
		this.context = context;
	}

	@Override
	public void run(Context ctx, Intent intent, IDispatcherCallback callback) {
		new AccountAgent(context, intent).startAuth(LoginManager.answer(context, callback),
				new LoginRequest(LoginRequest.TYPE_LOGIN, null, null, intent.getStringExtra("code")), false, false);
	}
}
