package com.qihoo.gamecenter.sdk.support.bbs.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;

import java.util.TreeMap;

/** Queries the game's forum; the callback gets the answer text ("content" holds forum_url), null when none. */
public class QueryForumTask extends AsyncTask<Void, Void, String> {
	private final Context context;
	private final String appKey;
	private TaskCallback callback;

	/** appKey null means this game's. */
	public QueryForumTask(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey != null ? appKey : AppUtils.getAppKey(context);
	}

	public void execute(TaskCallback callback) {
		this.callback = callback;
		execute();
	}

	@Override
	protected String doInBackground(Void... voids) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_key", appKey);
		return HttpRequester.getInstance(context).get("https://support.example/forum/query.json?"
				+ AppUtils.buildSignedQuery(params, AppUtils.getAppSecret(context)));
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onResult(result, context);
	}
}
