package com.qihoo.gamecenter.sdk.login.plugin.account;

import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;

/**
 * The login state that the other modules read.
 */
public class LoginManager {
	public static String getUserId() {
		return AccountInfo.getQihooUserId();
	}

	/** The logged-in user, or null before a login. */
	public static LoginInfo getLoginInfo() {
		return getUserId() == null ? null : new LoginInfo(getUserId(), SdkConfig.getUserToken());
	}
}
