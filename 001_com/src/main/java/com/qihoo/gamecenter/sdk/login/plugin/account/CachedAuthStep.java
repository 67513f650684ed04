package com.qihoo.gamecenter.sdk.login.plugin.account;

import com.qihoo.gamecenter.sdk.login.plugin.account.model.AccountInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequest;

import java.util.Collections;

/**
 * Signs in the remembered account with its remembered access token, without asking for a password.
 */
public class CachedAuthStep extends AuthStep {
	public CachedAuthStep(LoginRequest request, AuthCallback callback) {
		super(request, callback);
	}

	@Override
	protected AccountInfo authenticate() {
		stepCallback.setQuickLogin(true);
		return post("login", Collections.singletonMap("access_token", LoginManager.getRememberedToken(stepCallback.getContext())));
	}
}
