/*
 * Covers two shared rules: how AppUtils.buildSignedQuery builds a signed query, and how
 * JsonRequestTask chooses between POST with form parameters and GET with the built request URL.
 * The request test runs a local HttpServer that echoes the method, query and body back as JSON. It
 * uses an anonymous JsonRequestTask whose parseJson returns that JSON unchanged, so the result can
 * be inspected directly.
 */
package com.qihoo.gamecenter.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void signedQueryIsSortedEncodedAndSignedOverRawValues() throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("ts", "17");
		params.put("app_key", "k");
		params.put("user_id", null);
		params.put("code", "a b");
		// Worked example: the null user_id is dropped and the keys stay sorted. The query encodes
		// the space as "+", while the sign is the md5 of the unencoded "app_key=k&code=a b&ts=17"
		// followed directly by the secret.
		assertEquals("app_key=k&code=a+b&ts=17&sign=" + AppUtils.md5("app_key=k&code=a b&ts=17secret"),
				AppUtils.buildSignedQuery(params, "secret"));
	}

	/** A test-only echo endpoint: answers the method and what it was sent. */
	private static String echoUrl() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("sdk.example"), 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = ("{\"method\":" + JSONObject.quote(ex.getRequestMethod()) + ",\"query\":" + JSONObject.quote(ex.getRequestURI().getQuery())
					+ ",\"body\":" + JSONObject.quote(body) + "}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		return "http://sdk.example:" + server.getAddress().getPort() + "/echo";
	}

	private static Object[] run(boolean post, String url) throws Exception {
		Object[] got = new Object[3];
		Context context = RuntimeEnvironment.getApplication();
		// The listener copies code, message and result into got so the polling loop can tell when
		// the task has completed.
		new JsonRequestTask(context, (code, msg, result) -> { got[0] = code; got[1] = msg; got[2] = result; }, post) {
			protected String getUrl() { return url; }
			// Index 5 is beyond the single argument "v", and the test expects it to render as
			// null, giving the query q=vnull.
			protected String getRequestUrl(Context c, String... args) { return url + "?q=" + getArg(0, args) + getArg(5, args); }
			protected Object parseJson(JSONObject json) { return json; }
			protected Map getPostParams(Context c, String... args) { return Collections.singletonMap("p", getArg(0, args)); }
		}.execute("v");
		// Polls up to 200 times at 20 ms each, idling the main looper so callbacks posted to the
		// main thread are delivered.
		for (int i = 0; i < 200 && got[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got;
	}

	@Test
	public void jsonRequestTaskPostsParamsOrGetsSignedUrl() throws Exception {
		String url = echoUrl();
		JSONObject posted = (JSONObject) run(true, url)[2];
		assertEquals("POST", posted.getString("method"));
		assertEquals("p=v", posted.getString("body"));
		JSONObject got = (JSONObject) run(false, url)[2];
		assertEquals("GET", got.getString("method"));
		assertEquals("q=vnull", got.getString("query"));
		// An unreachable port must report code -1 with a null result.
		Object[] down = run(false, "http://sdk.example:1/none");
		assertEquals(-1, down[0]);
		assertNull(down[2]);
	}
}
