package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.net.HttpRequester;

import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON request in one of two styles: post (the params of getPostParams() posted to getUrl()) or not (a GET
 * of the signed URL that getRequestUrl() builds). parseJson turns the answer into the result.
 */
public abstract class JsonRequestTask extends BaseTask {
	private final boolean post;

	public JsonRequestTask(Context context, Callback callback, boolean post) {
		super(context, callback);
		this.post = post;
	}

	protected abstract String getUrl();

	protected abstract String getRequestUrl(Context context, String... args);

	protected abstract Object parseJson(JSONObject json);

	protected abstract Map getPostParams(Context context, String... args);

	protected boolean isEnabled() {
		return true;
	}

	protected String getArg(int index, String[] args) {
		return args != null && index < args.length ? args[index] : null;
	}

	@Override
	protected Object doInBackground(String... args) {
		if (!isEnabled()) {
			message = "disabled";
			return null;
		}
		HttpRequester requester = HttpRequester.getInstance(context);
		String text;
		if (post) {
			text = requester.post(getUrl(), getPostParams(context, args));
		} else {
			String url = getRequestUrl(context, args);
			text = url == null ? null : requester.get(url);
		}
		try {
			return parseJson(new JSONObject(text));
		} catch (Exception e) {
			message = text == null ? "network error" : "bad response";
			return null;
		}
	}
}
