package com.qihoo.gamecenter.sdk.common.account;

/**
 * The logged-in account, as the login module left it.
 */
public class AccountInfo {
	private static String qihooUserId;
	private static String[] qtCookies;

	public static synchronized void set(String userId, String[] cookies) {
		qihooUserId = userId;
		qtCookies = cookies;
	}

	public static String getQihooUserId() {
		return qihooUserId;
	}

	/** [0] "Q=" token, [1] "T=" secret; null before a login. */
	public static String[] getQtCookies() {
		return qtCookies;
	}
}
