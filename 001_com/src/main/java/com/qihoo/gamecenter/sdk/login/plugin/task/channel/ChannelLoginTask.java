/*
 * Signs in the partner account from the account and password extras with a TYPE_LOGIN request, and
 * reports through LoginManager.answer using the context given at construction. The channel check
 * comes first and decides whether any request is sent.
 */
package com.qihoo.gamecenter.sdk.login.plugin.task.channel;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginBase;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.login.plugin.PluginStrings;
import com.qihoo.gamecenter.sdk.login.plugin.account.AccountAgent;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequest;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ResultUtil;

/**
 * On a partner channel, logs in the partner account in extras "account" and "password".
 */
public class ChannelLoginTask implements PluginBase.PluginTask {
	private final Context context;

	public ChannelLoginTask(Context context) {
		this.context = context;
	}

	@Override
	public void run(Context ctx, Intent intent, IDispatcherCallback callback) {
		// Off a partner channel the caller gets errno -3 with the not-partner text at once, and no
		// sign-in starts.
		if (!SdkConfig.isPartnerChannel()) {
			callback.onFinished(ResultUtil.makeError(-3, PluginStrings.get(PluginStrings.StringId.not_partner_channel)));
			return;
		}
		new AccountAgent(context, intent).startAuth(LoginManager.answer(context, callback), new LoginRequest(LoginRequest.TYPE_LOGIN,
				intent.getStringExtra("account"), intent.getStringExtra("password"), null), false, false);
	}
}
