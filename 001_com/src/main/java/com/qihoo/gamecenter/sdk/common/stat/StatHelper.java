package com.qihoo.gamecenter.sdk.common.stat;

import java.util.HashMap;

public class StatHelper {
	/** The params of a stat event that carries one info text. */
	public static HashMap<String, String> toEventParams(String info) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("info", info);
		return params;
	}
}
