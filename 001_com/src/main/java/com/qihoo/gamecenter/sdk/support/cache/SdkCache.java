package com.qihoo.gamecenter.sdk.support.cache;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;

import org.json.JSONObject;

/** The game's settings as last fetched (GameSettingHelper), among them the forum URL. */
public class SdkCache {
	private static final String KEY_GAME_SETTING = "game_setting";

	public static void setGameSetting(Context context, String setting) {
		PrefUtils.get(context).edit().putString(KEY_GAME_SETTING, setting).apply();
	}

	/** The cached forum URL, or empty/null when none is cached. */
	public static String getForumUrl(Context context) {
		JSONObject setting = JsonUtil.parse(PrefUtils.get(context).getString(KEY_GAME_SETTING, null));
		return setting == null ? null : setting.optString("forum_url");
	}
}
