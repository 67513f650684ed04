/*
 * Builds the signed GET for one page of a rank list. getRankList reads the login from the provider
 * and returns null without any request when there is none. Otherwise it sends the app key, user
 * id, token, type, page and PAGE_SIZE as a signed query.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginInfo;

import java.util.TreeMap;

/** The leaderboard's server requests. */
public class ApiHelper {
	public static final int PAGE_SIZE = 20;

	public interface LoginInfoProvider {
		LoginInfo getLoginInfo();
	}

	/** One page of a rank list ("friend" or "global") for the user; the response text, or null. */
	public static String getRankList(Context context, LoginInfoProvider provider, String type, int page) {
		LoginInfo info = provider.getLoginInfo();
		if (info == null) {
			return null;
		}
		// The TreeMap hands the parameters to buildSignedQuery sorted by name.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_key", AppUtils.getAppKey(context));
		params.put("qid", info.userId);
		params.put("access_token", info.accessToken);
		params.put("type", type);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(PAGE_SIZE));
		return HttpRequester.getInstance(context).get("https://rank.example/rank/list?"
				+ AppUtils.buildSignedQuery(params, AppUtils.getAppSecret(context)));
	}
}
