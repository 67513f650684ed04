/*
 * Keeps one shared checker that sends the current user token to the service's check endpoint in an
 * AsyncTask and reports to a listener from onPostExecute. errno 0 gives onResult with data.valid;
 * any other errno gives onError with the service's code and message. isCheckRequired tests for the
 * token that check encodes into the URL.
 */
package com.qihoo.gamecenter.sdk.login.plugin.token;

import android.app.Activity;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.net.HttpRequester;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the sign-in service whether the logged-in user's access token is still valid.
 */
public class TokenChecker {
	private static final TokenChecker INSTANCE = new TokenChecker();

	public static TokenChecker getInstance() {
		return INSTANCE;
	}

	/** A check needs a token to check. */
	public boolean isCheckRequired() {
		return SdkConfig.getUserToken() != null;
	}

	public void check(final Activity activity, final TokenCheckListener listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				try {
					return HttpRequester.getInstance(activity).get("https://login.example/token/check?access_token="
							+ URLEncoder.encode(SdkConfig.getUserToken(), "UTF-8"));
				} catch (Exception e) {
					// A failed request hands null to onPostExecute instead of text.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String text) {
				try {
					JSONObject json = new JSONObject(text);
					// A reply without errno counts as -1, so it is reported as an error.
					if (json.optInt("errno", -1) != 0) {
						listener.onError(json.optInt("errno", -1), json.optString("errmsg"));
					} else {
						listener.onResult(json.getJSONObject("data").optBoolean("valid"));
					}
				} catch (Exception e) {
					// Any exception while reading the reply, including a missing data object,
					// becomes error -1.
					listener.onError(-1, "network error");
				}
			}
		}.execute();
	}
}
