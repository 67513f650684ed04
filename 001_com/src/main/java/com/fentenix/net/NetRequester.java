/*
 * Posts form-encoded text over HTTP or HTTPS and returns a string: either the response body, or a
 * small JSON object with RetCode and ErrMsg when the call fails. post delegates to doPost, which
 * builds a pooled Apache HttpClient on first use and reuses it on later calls. The last request
 * and response are kept in fields.
 */
package com.fentenix.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRequester {

	private static final String TAG = NetRequester.class.getSimpleName();

	/**
	 * Created lazily in doPost and reused for every later call on this instance; post and response
	 * hold only the most recent call.
	 */
	private HttpClient client = null;
	private HttpPost post = null;
	private HttpResponse response = null;
	long timestamp = 0;
	
	private static JSONObject systemErrorJson() {
		JSONObject ret = null;
		try {
			ret = new JSONObject();
			// RetCode -2 marks an unexpected error, while -1 marks a network failure.
			ret.put("RetCode", -2);
			ret.put("ErrMsg", "系统异常，请稍后重试。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static JSONObject networkErrorJson() {
		JSONObject ret = null;
		try {
			ret = new JSONObject();
			ret.put("RetCode", -1);
			ret.put("ErrMsg", "网络连接失败，请检查网络");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	// posts body (none when null) to url; answers the response text, or an error JSON
	public final String post(String url, String body) {
		return doPost(url, body);
	}

	private void runAsync(String url) {
		Thread t = new Thread(new NetThread(this, url));
		t.start();
	}

	private String doPost(String url, String body) {
		try {
			// The registry maps http to plain sockets and https to TlsSocketFactory, and the
			// pooled client is built only once.
			if (this.client == null)
				this.client = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.INSTANCE).register("https", new TlsSocketFactory()).build())).build();
			this.post = new HttpPost(url);
			// With a null body the POST is sent with no entity.
			if (body != null)
				this.post.setEntity(new StringEntity(body, ContentType.create("application/x-www-form-urlencoded", "UTF-8")));
			this.response = this.client.execute(this.post);
			// The body is decoded as UTF-8 whatever the status code, so an HTTP error page comes
			// back as text rather than as the error JSON.
			return EntityUtils.toString(this.response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// An IOException, such as a failed connection or a timeout, yields the RetCode -1
			// JSON; any other exception falls through to -2.
			return networkErrorJson().toString();
		} catch (Exception e) {
			return systemErrorJson().toString();
		}
	}

}
