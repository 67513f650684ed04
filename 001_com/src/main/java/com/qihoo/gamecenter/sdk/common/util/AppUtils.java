package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The game's app key and secret (manifest meta-data "app_key", "app_secret") and signed queries.
 */
public class AppUtils {
	public static Bundle getMetaData(Context context) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return data != null ? data : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public static String getAppKey(Context context) {
		return getMetaData(context).getString("app_key");
	}

	public static String getAppSecret(Context context) {
		return getMetaData(context).getString("app_secret");
	}

	/**
	 * The params in key order as a URL query, then "sign": the MD5 hex of the unencoded
	 * "k1=v1&k2=v2..." followed by the secret. Null values are left out.
	 */
	public static String buildSignedQuery(TreeMap<String, String> params, String secret) {
		StringBuilder raw = new StringBuilder();
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				String sep = raw.length() == 0 ? "" : "&";
				raw.append(sep).append(e.getKey()).append('=').append(e.getValue());
				query.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			return query + "&sign=" + md5(raw + secret);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** The number in the text, or 0 when it is none. */
	public static double parseNumber(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}
}
