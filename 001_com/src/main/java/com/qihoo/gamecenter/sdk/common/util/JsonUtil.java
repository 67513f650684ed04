package com.qihoo.gamecenter.sdk.common.util;

import org.json.JSONObject;

public class JsonUtil {
	/** The JSON object in the text, or null when it is none. */
	public static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}
}
