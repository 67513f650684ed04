package com.qihoo.gamecenter.sdk.pay;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.pay.modules.Pay;

/**
 * Runs the pay screen (function_code 1025) in the host activity; it has no screenless job.
 */
public class DispatcherPay implements Dispatcher {
	private static Pay pay;

	@Override
	public void execute(Context context, int functionCode, Intent intent, IDispatcherCallback callback) {
	}

	@Override
	public void startOutSDK(DispatchHost dispatchHost, int functionCode, Intent intent) {
		pay = new Pay();
		pay.run(dispatchHost, intent);
	}

	/** Lets go of the running pay screen. */
	public static void release() {
		pay = null;
	}
}
