/*
 * Picks between a sign-in without a screen and the login page for an auto-login request. With
 * neither an account extra nor a remembered token, it opens the page at once. Otherwise an
 * AccountAgent signs in with the account and password extras, or with account null when only the
 * token exists. A failed remembered-account attempt opens the page when
 * show_dlg_on_failed_autologin is true. Every other outcome goes through LoginManager.answer,
 * which stores a success and informs the caller.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.account.auth.AuthListener;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginBase;
import com.qihoo.gamecenter.sdk.login.plugin.account.AccountAgent;
import com.qihoo.gamecenter.sdk.login.plugin.account.AuthCallback;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.login.plugin.account.model.AccountInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequest;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * Logs in the account in extras "account" and "password", else the remembered account without a
 * screen. With none remembered, or when that fails and show_dlg_on_failed_autologin is set, the
 * login page in ContainerActivity asks for them.
 */
public class AutoLoginTask implements PluginBase.PluginTask, AuthListener {
	@Override
	public void run(final Context context, final Intent intent, final IDispatcherCallback callback) {
		final String account = intent.getStringExtra("account");
		if (account == null && LoginManager.getRememberedToken(context) == null) {
			showLoginPage(context, intent, callback);
			return;
		}
		AccountAgent agent = new AccountAgent(context, intent);
		// Only the remembered-account path registers this task as the agent's auth listener.
		if (account == null) {
			agent.setListener(this);
		}
		final AuthCallback answer = LoginManager.answer(context, callback);
		agent.startAuth(new AuthCallback() {
			@Override
			public void onResult(AccountInfo info) {
				if (info.errno != 0 && account == null && intent.getBooleanExtra("show_dlg_on_failed_autologin", false)) {
					showLoginPage(context, intent, callback);
				} else {
					answer.onResult(info);
				}
			}
		}, new LoginRequest(LoginRequest.TYPE_LOGIN, account, intent.getStringExtra("password"), null), false, false);
	}

	private void showLoginPage(Context context, Intent intent, IDispatcherCallback callback) {
		// Reuses the request intent so its extras reach the page; Matrix.invokeActivity registers
		// callback under a callback_id extra, and context must be an Activity for the cast.
		Matrix.invokeActivity((Activity) context, intent.setClass(context, ContainerActivity.class), callback);
	}
}
