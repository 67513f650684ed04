/*
 * Receives a token check's outcome: validity, or an error code and message.
 */
package com.qihoo.gamecenter.sdk.login.plugin.token;

public interface TokenCheckListener {
	void onResult(boolean valid);

	void onError(int code, String message);
}
