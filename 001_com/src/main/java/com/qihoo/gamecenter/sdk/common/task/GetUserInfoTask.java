package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;

import java.util.TreeMap;

/**
 * Queries the logged-in user's info; the callback gets the answer text (null when none).
 */
public class GetUserInfoTask extends AsyncTask<Void, Void, String> {
	private final Context context;
	private TaskCallback callback;

	public GetUserInfoTask(Context context) {
		this.context = context;
	}

	public void execute(TaskCallback callback) {
		this.callback = callback;
		execute();
	}

	@Override
	protected String doInBackground(Void... voids) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_key", AppUtils.getAppKey(context));
		params.put("access_token", SdkConfig.getUserToken());
		return HttpRequester.getInstance(context).get("https://support.example/user/info.json?"
				+ AppUtils.buildSignedQuery(params, AppUtils.getAppSecret(context)));
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onResult(result, context);
	}
}
