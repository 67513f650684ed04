package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.app.Activity;
import android.content.Context;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;
import com.qihoo.gamecenter.sdk.login.plugin.bridge.LoginBridgeBase;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.pay.loginbridge.LoginFinishBroadcaster;

import org.json.JSONObject;

/**
 * The login state that the other modules read.
 */
public class LoginManager {
	private static final String KEY_TOKEN = "login_access_token";

	public static String getUserId() {
		return AccountInfo.getQihooUserId();
	}

	/** The logged-in user, or null before a login. */
	public static LoginInfo getLoginInfo() {
		return getUserId() == null ? null : new LoginInfo(getUserId(), SdkConfig.getUserToken());
	}

	/** The remembered account's access token, or null. */
	public static String getRememberedToken(Context context) {
		return PrefUtils.get(context).getString(KEY_TOKEN, null);
	}

	/**
	 * Answers callback with a sign-in's outcome: on success the account is kept where the other
	 * modules read it and remembered, and the login bridge is told either way.
	 */
	public static AuthCallback answer(final Context context, final IDispatcherCallback callback) {
		return new AuthCallback() {
			@Override
			public void onResult(com.qihoo.gamecenter.sdk.login.plugin.account.model.AccountInfo info) {
				LoginBridgeBase bridge = new LoginFinishBroadcaster();
				if (info.errno != 0) {
					bridge.onLoginFailed((Activity) context, info.errmsg);
					callback.onFinished(ResultUtil.makeError(info.errno, info.errmsg));
					return;
				}
				AccountInfo.set(info.userId, info.qtCookies);
				SdkConfig.setUserToken(info.accessToken);
				PrefUtils.get(context).edit().putString(KEY_TOKEN, info.accessToken).apply();
				bridge.onLoginFinished((Activity) context);
				callback.onFinished("{\"errno\":0,\"data\":{\"access_token\":" + JSONObject.quote(info.accessToken) + "}}");
			}
		};
	}
}
