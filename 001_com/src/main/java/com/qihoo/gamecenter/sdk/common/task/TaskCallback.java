/*
 * Gets a request's answer text, null when there is none, with the context.
 */
package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;

public interface TaskCallback {
	void onResult(String result, Context context);
}
