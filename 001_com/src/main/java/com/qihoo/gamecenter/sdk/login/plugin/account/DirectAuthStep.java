package com.qihoo.gamecenter.sdk.login.plugin.account;

import com.qihoo.gamecenter.sdk.login.plugin.account.model.AccountInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequest;

/**
 * Sends the request's own account and password (or code) to the sign-in service; type 4 registers.
 */
public class DirectAuthStep extends AuthStep {
	public DirectAuthStep(LoginRequest request, AuthCallback callback) {
		super(request, callback);
	}

	@Override
	protected AccountInfo authenticate() {
		return post(request.getLoginType() == LoginRequest.TYPE_REGISTER ? "register" : "login", request.getParams());
	}
}
