/*
 * Posts the app key and token through PayRequestTask and turns a zero error_code into a Result
 * that holds data.count.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Counts the user's usable coupons (args app key, user token).
 */
public class CouponTask extends PayRequestTask {
    public CouponTask(Activity activity, Callback callback) {
        super(activity, callback, "coupon/count", "app_key", "access_token");
    }

    @Override
    protected Object parseJson(JSONObject json) {
        message = json.optString("error");
        // Any error_code other than 0 gives null, including the -1 read when the code is absent.
        // The error text is kept in message either way.
        return json.optInt("error_code", -1) != 0 ? null : new Result(json.optJSONObject("data").optInt("count"));
    }

    public static class Result {
        public final int count;

        Result(int count) {
            this.count = count;
        }
    }
}
