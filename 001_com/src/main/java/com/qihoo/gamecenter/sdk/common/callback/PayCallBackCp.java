/*
 * Receives a payment's result as a code, a message and JSON data.
 */
package com.qihoo.gamecenter.sdk.common.callback;

import org.json.JSONObject;

public interface PayCallBackCp {
	void onResult(int code, String message, JSONObject data);
}
