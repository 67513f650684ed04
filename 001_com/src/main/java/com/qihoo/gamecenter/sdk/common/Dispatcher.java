package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

/**
 * Runs the function codes of one module: without a screen (execute) or inside the host activity
 * (startOutSDK).
 */
public interface Dispatcher {
	void execute(Context context, int functionCode, Intent intent, IDispatcherCallback callback);

	void startOutSDK(DispatchHost dispatchHost, int functionCode, Intent intent);
}
