package com.fentenix.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRequester {

	private static final String TAG = NetRequester.class.getSimpleName();

	private HttpClient client = null;
	private HttpPost post = null;
	private HttpResponse response = null;
	long timestamp = 0;
	
	private static JSONObject systemErrorJson() {
		JSONObject ret = null;
		try {
			ret = new JSONObject();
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
	
	
	public final native String a(String req, String inst);

	private void runAsync(String req) {
		Thread t = new Thread(new NetThread(this, req));
		t.start();
	}

	private native String b(String req, String inst);

}
