/*
 * Posts url-encoded forms to the account server and turns the JSON answers into typed callbacks.
 * Each public method names a path and its form fields, then hands call a listener that pulls its
 * fields from the JSON. call runs post on a new thread, parses the body and posts the listener to
 * the handler. Any failure becomes an empty object, so the rcode comes out as -1 and every string
 * field as null.
 */
package com.zalrelor.uac.android.common.ws;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;

import com.zalrelor.uac.android.common.util.LOG;

/**
 * Account web-service calls. Each posts its form to the server on a thread of its own and answers
 * its listener on the handler's thread; a failed request answers rcode -1.
 */
public class WsApi extends BasicWsApi {

	private static final String TAG = "WsApi";
	/**
	 * This is the base used when get receives no server. Paths are appended directly to it, so it
	 * must end with a slash.
	 */
	private static final String SERVER = "https://account.example/";

	private final String server;
	private final Handler handler;

	private WsApi(String server, Handler handler) {
		this.server = server;
		this.handler = handler;
	}

	/** A null server means the account web service, a null handler the main thread. */
	public static WsApi get(Context context, String server, Handler handler) {
		// Each call builds a new instance. The default handler uses the main looper, so listeners
		// then run on the UI thread.
		return new WsApi(null == server ? SERVER : server, null == handler ? new Handler(context.getMainLooper()) : handler);
	}

	private interface OnJsonListener {
		void onDone(int rcode, JSONObject json);
	}

	public void checkAuthorized(String uid, String appId, String scope, final OnCommonListener listener) {
		call("oauth2/check_authorized", new OnJsonListener() {
			@Override
			public void onDone(int rcode, JSONObject json) {
				listener.onDone(rcode);
			}
		}, "uid", uid, "client_id", appId, "scope", scope);
	}

	public void getAuthCode(String uid, String tkt, String appId, String scope, OnAuthCodeListener listener) {
		// Uses the same path as getTokenImplicit; response_type code asks for a code instead of a
		// token.
		code("oauth2/authorize", listener, "uid", uid, "tkt", tkt, "client_id", appId, "scope", scope, "response_type", "code");
	}

	public void getCode4Pay(String uid, String tkt, String appId, OnAuthCodeListener listener) {
		code("pay/code", listener, "uid", uid, "tkt", tkt, "client_id", appId);
	}

	private void code(String method, final OnAuthCodeListener listener, String... form) {
		call(method, new OnJsonListener() {
			@Override
			public void onDone(int rcode, JSONObject json) {
				// optString with a null default gives null when the field is missing, as on a
				// failed request.
				listener.onDone(rcode, json.optString("code", null));
			}
		}, form);
	}

	public void getTokenImplicit(String uid, String tkt, String appId, String scope, final OnTokenListener listener) {
		call("oauth2/authorize", new OnJsonListener() {
			@Override
			public void onDone(int rcode, JSONObject json) {
				// expires_in is in seconds and becomes an absolute time: 7200 at time T gives T +
				// 7,200,000 ms. A missing field gives 0, so the expiry equals the current time.
				listener.onDone(rcode, json.optString("open_id", null), json.optString("access_token", null),
						json.optString("refresh_token", null), System.currentTimeMillis() + 1000L * json.optLong("expires_in"));
			}
		}, "uid", uid, "tkt", tkt, "client_id", appId, "scope", scope, "response_type", "token");
	}

	public void getQihooToken(String appId, String uid, String tkt, String extra, String platform, final OnGetQihooTokenListener listener) {
		call("oauth2/qihoo_token", new OnJsonListener() {
			@Override
			public void onDone(int rcode, JSONObject json) {
				// The server's errmsg is passed on as the info argument.
				listener.onDone(rcode, json.optString("errmsg", null), json.optString("access_token", null),
						json.optString("user_id", null), json.optString("extra", null), json.optString("extra2", null));
			}
		}, "client_id", appId, "uid", uid, "tkt", tkt, "extra", extra, "platform", platform);
	}

	/** form holds name, value pairs. */
	private void call(final String method, final OnJsonListener listener, final String... form) {
		// Each call gets a new thread, so the network work stays off the caller's thread.
		// Concurrent calls may answer in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json;
				try {
					// post throws on an HTTP error status or an IO error, and JSONObject throws on
					// a body that is not JSON; both land in the catch.
					json = new JSONObject(post(server + method, form));
				} catch (Exception e) {
					LOG.e(TAG, method + " failed", e);
					json = new JSONObject();
				}
				// A final copy is needed for the inner Runnable to capture the result.
				final JSONObject answer = json;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A body without errno also gives -1, the same as a failed request.
						listener.onDone(answer.optInt("errno", -1), answer);
					}
				});
			}
		}).start();
	}

	private static String post(String url, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// Pairs are read two at a time, so form must have an even length. An odd count throws
		// inside post, and call turns that into rcode -1.
		for (int i = 0; i < form.length; i += 2) {
			// Null values are sent as empty strings, and only values are encoded. For example, uid
			// 7 and scope "a b" give uid=7&scope=a+b.
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(null == form[i + 1] ? "" : form[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// Stops when read returns -1 at end of stream.
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			// Runs on success and failure alike, so the connection is always released.
			conn.disconnect();
		}
	}
}
