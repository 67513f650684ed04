package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

public class PluginBase {
	/** A job that runs without a screen and answers through the callback. */
	public interface PluginTask {
		void run(Context context, Intent intent, IDispatcherCallback callback);
	}

	/** A screen that runs inside the host activity. */
	public interface Module {
		void run(DispatchHost host, Intent intent);
	}
}
