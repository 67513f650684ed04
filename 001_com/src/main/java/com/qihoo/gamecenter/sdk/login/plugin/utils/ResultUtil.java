/*
 * Builds the error JSON string that login callbacks receive, quoting message for JSON.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import org.json.JSONObject;

public class ResultUtil {
	/** {"errno":code,"errmsg":message} */
	public static String makeError(int code, String message) {
		return "{\"errno\":" + code + ",\"errmsg\":" + JSONObject.quote(message) + "}";
	}
}
