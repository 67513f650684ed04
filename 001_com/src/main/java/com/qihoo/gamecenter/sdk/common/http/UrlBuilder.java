package com.qihoo.gamecenter.sdk.common.http;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a call URL of the account service: its params in key order plus the access token.
 */
public class UrlBuilder {
	private static final String BASE_URL = "https://login.example/intf?";

	/** baseUrl null means the account service; encode URL-encodes the values. */
	public static String buildUrl(HashMap<String, String> params, String accessToken, String baseUrl, boolean encode) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		sorted.put("access_token", accessToken);
		StringBuilder url = new StringBuilder(baseUrl != null ? baseUrl : BASE_URL);
		try {
			for (Map.Entry<String, String> e : sorted.entrySet()) {
				if (e.getValue() != null) {
					url.append(url.charAt(url.length() - 1) == '?' ? "" : "&").append(e.getKey()).append('=')
							.append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return url.toString();
	}
}
