package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;

/**
 * Queries the logged-in user's info; the callback gets the answer text (null when none).
 */
public class GetUserInfoTask extends SignedQueryTask {
	public GetUserInfoTask(Context context) {
		super(context, "https://support.example/user/info.json?", AppUtils.getAppKey(context));
		params.put("access_token", SdkConfig.getUserToken());
	}
}
