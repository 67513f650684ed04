/*
 * Keeps one shared instance that sends GET or form POST requests through HttpURLConnection and
 * reads the whole body as UTF-8. Any exception or non-200 status gives null.
 */
package com.qihoo.gamecenter.sdk.common.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP(S) requests; each answers the response text, or null when there is none.
 */
public class HttpRequester {
	private static HttpRequester instance;

	/**
	 * The context is not used; every caller gets the same instance.
	 */
	public static synchronized HttpRequester getInstance(Context context) {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}

	public String get(String url) {
		return request(url, null);
	}

	/**
	 * Pairs follow the map's iteration order, null values are left out, and values are URL-encoded
	 * but keys are not: {a="x y", b=null} gives "a=x+y". A null or all-null map still POSTs an
	 * empty body.
	 */
	public String post(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return request(url, body.toString());
	}

	/**
	 * body null means GET; any non-null body, even an empty one, means POST.
	 */
	private String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200, such as 204, gives null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read blocks until data arrives and returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path, including the early returns and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
