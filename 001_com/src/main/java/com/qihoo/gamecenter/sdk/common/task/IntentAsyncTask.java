package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * A request built from the caller's intent; the answer text goes to onPostResult.
 */
public abstract class IntentAsyncTask extends AsyncTask {
	protected Context context;
	protected Intent intent;

	public IntentAsyncTask(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	protected abstract String doRequest(String... args);

	protected void onPostResult(String result) {
	}

	@Override
	protected void onPostExecute(Object result) {
		onPostResult((String) result);
	}
}
