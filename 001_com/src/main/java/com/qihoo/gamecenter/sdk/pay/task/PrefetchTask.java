/*
 * Posts the app key, token and scene to prefetch. A zero error_code gives an empty Result;
 * anything else gives null.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Prefetches a scene's pay data (args app key, token, scene).
 */
public class PrefetchTask extends PayRequestTask {
    public PrefetchTask(Activity activity, Callback callback) {
        super(activity, callback, "prefetch", "app_key", "access_token", "scene");
    }

    @Override
    protected Object parseJson(JSONObject json) {
        message = json.optString("error");
        return json.optInt("error_code", -1) != 0 ? null : new Result();
    }

    /**
     * Holds no data; only whether it is present matters to PayPrefetcher.
     */
    public static class Result {
    }
}
