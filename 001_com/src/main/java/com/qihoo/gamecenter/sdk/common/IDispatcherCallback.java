package com.qihoo.gamecenter.sdk.common;

/**
 * Receives the result string of a function the SDK ran for its caller.
 */
public interface IDispatcherCallback {
	void onFinished(String data);
}
