/*
 * Runs one GET off the main thread, using url followed by a query built from params and signed
 * with the manifest app secret. It then hands the answer text, null when there is none, and the
 * context to a TaskCallback on the main thread.
 */
package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;

import java.util.TreeMap;

/**
 * A GET of url with its params as a signed query; the callback gets the answer text (null when none).
 */
public class SignedQueryTask extends AsyncTask<Void, Void, String> {
	private final Context context;
	private final String url;
	/**
	 * Key order fixes the order the signature covers; subclasses add entries in their constructor,
	 * before execute.
	 */
	protected final TreeMap<String, String> params = new TreeMap<String, String>();
	private TaskCallback callback;

	protected SignedQueryTask(Context context, String url, String appKey) {
		this.context = context;
		this.url = url;
		params.put("app_key", appKey);
	}

	/**
	 * Use this rather than the plain execute(), because onPostExecute calls callback with no null
	 * check. As with any AsyncTask, a second run throws IllegalStateException.
	 */
	public void execute(TaskCallback callback) {
		this.callback = callback;
		execute();
	}

	@Override
	protected String doInBackground(Void... voids) {
		// The query is appended directly, so url must already end in '?' or '&', as
		// GetUserInfoTask's does.
		return HttpRequester.getInstance(context).get(url + AppUtils.buildSignedQuery(params, AppUtils.getAppSecret(context)));
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onResult(result, context);
	}
}
