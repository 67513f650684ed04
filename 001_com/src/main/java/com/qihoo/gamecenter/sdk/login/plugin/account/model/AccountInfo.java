package com.qihoo.gamecenter.sdk.login.plugin.account.model;

import com.qihoo.gamecenter.sdk.login.plugin.PluginStrings;

import org.json.JSONObject;

/**
 * The sign-in service's answer: errno 0 with the account's user id, access token and Q/T cookies,
 * or an errno with errmsg.
 */
public class AccountInfo {
	public int errno;
	public String errmsg;
	public String userId;
	public String accessToken;
	public String[] qtCookies;

	/** Reads an answer; none (no network) gives errno -2. */
	public static AccountInfo parse(String text) {
		AccountInfo info = new AccountInfo();
		try {
			JSONObject json = new JSONObject(text);
			info.errno = json.optInt("errno", -2);
			info.errmsg = json.optString("errmsg");
			JSONObject data = json.optJSONObject("data");
			if (info.errno == 0) {
				info.userId = data.getString("user_id");
				info.accessToken = data.getString("access_token");
				info.qtCookies = new String[] {data.getString("q"), data.getString("t")};
			}
		} catch (Exception e) {
			info.errno = -2;
			info.errmsg = PluginStrings.get(PluginStrings.StringId.network_error);
		}
		return info;
	}
}
