package com.qihoo.gamecenter.sdk.common;

/**
 * Hands a module's result string back to the caller that started it.
 */
public interface CallbackExecutor {
	void execCallback(String result);
}
