/*
 * Fetches per-game settings in the background and stores them in SdkCache. The request runs on a
 * new thread only when the network is available, with the app key signed by the app secret. The
 * cache is written only when error_code is 0; any other outcome leaves it unchanged and reports
 * nothing to the caller.
 */
package com.qihoo.gamecenter.sdk.support.gamesetting;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.login.plugin.net.NetworkUtil;
import com.qihoo.gamecenter.sdk.support.cache.SdkCache;
import com.qihoo.gamecenter.sdk.support.utils.SdkLog;

import java.util.TreeMap;

import org.json.JSONObject;

public class GameSettingHelper {

    public static void fetchGameSetting(final Activity context){
        SdkLog.d("GameSetting","fetchGameSetting entry!");
        if(NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // TreeMap hands the parameters to buildSignedQuery in sorted key order.
                    TreeMap<String, String> params = new TreeMap<String, String>();
                    params.put("app_key", AppUtils.getAppKey(context));
                    JSONObject json = JsonUtil.parse(HttpRequester.getInstance(context).get("https://support.example/game/settings.json?"
                            + AppUtils.buildSignedQuery(params, AppUtils.getAppSecret(context))));
                    SdkLog.d("GameSetting", "fetchGameSetting result: ", json);
                    // A null parse or a missing error_code, which defaults to -1, skips the write.
                    if (json != null && json.optInt("error_code", -1) == 0) {
                        SdkCache.setGameSetting(context, json.optString("content"));
                    }
                }
            }).start();
        }
    }
}
