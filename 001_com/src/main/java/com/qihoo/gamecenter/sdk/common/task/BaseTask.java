package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A request run off the main thread; its callback gets code 0 and the result, or -1 and a message.
 */
public abstract class BaseTask extends AsyncTask<String, Void, Object> {
	public interface Callback {
		void onResult(int code, String message, Object result);
	}

	protected final Context context;
	private final Callback callback;
	protected String message;

	protected BaseTask(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			callback.onResult(result != null ? 0 : -1, message, result);
		}
	}
}
