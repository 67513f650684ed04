package com.qihoo.gamecenter.sdk.common.task;

import org.json.JSONObject;

public interface RequestCallback {
	void a(int resultCode, String message, JSONObject data);
}
