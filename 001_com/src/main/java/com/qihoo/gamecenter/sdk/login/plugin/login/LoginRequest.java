package com.qihoo.gamecenter.sdk.login.plugin.login;

import java.util.HashMap;
import java.util.Map;

/**
 * What one sign-in sends: an account and password, or a login code. Type 4 registers the account.
 */
public class LoginRequest {
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_REGISTER = 4;

	private final int loginType;
	private final Map<String, String> params = new HashMap<String, String>();

	public LoginRequest(int loginType, String account, String password, String code) {
		this.loginType = loginType;
		params.put("account", account);
		params.put("password", password);
		params.put("code", code);
	}

	public int getLoginType() {
		return loginType;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
