package com.qihoo.gamecenter.sdk.login.plugin.account;

/**
 * The logged-in user: id and access token.
 */
public class LoginInfo {
	public final String userId;
	public final String accessToken;

	public LoginInfo(String userId, String accessToken) {
		this.userId = userId;
		this.accessToken = accessToken;
	}
}
