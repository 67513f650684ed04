/*
 * Registers the account from the account and password extras with a TYPE_REGISTER request, which
 * DirectAuthStep posts to the register path, and reports through LoginManager.answer. The
 * constructor's context is used, not run's.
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
 * Creates the account in extras "account" and "password" and logs it in.
 */
public class RegisterTask implements PluginBase.PluginTask {
	/**
	 * LoginManager.answer casts this context to Activity, so it must be one.
	 */
	private final Context context;

	public RegisterTask(Context context) {
		this.context = context;
	}

	@Override
	public void run(Context ctx, Intent intent, IDispatcherCallback callback) {
		new AccountAgent(context, intent).startAuth(LoginManager.answer(context, callback), new LoginRequest(LoginRequest.TYPE_REGISTER,
				intent.getStringExtra("account"), intent.getStringExtra("password"), null), false, false);
	}
}
