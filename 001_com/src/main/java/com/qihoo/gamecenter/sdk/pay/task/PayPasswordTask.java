/*
 * Posts the app key and token to password/switch and wraps the whole answer, success or not, in a
 * Result. That Result reads both switches from its data object when they are asked for.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The user's pay-password and coin-password switches (args app key, user token).
 */
public class PayPasswordTask extends PayRequestTask {
    public PayPasswordTask(Activity activity, Callback callback) {
        super(activity, callback, "password/switch", "app_key", "access_token");
    }

    @Override
    protected Object parseJson(JSONObject json) {
        message = json.optString("error");
        // A failed answer still gives a Result here, never null, so callers must check isSuccess
        // before trusting the switches.
        return new Result(json);
    }

    public static class Result {
        private final JSONObject json;

        Result(JSONObject json) {
            this.json = json;
        }

        public boolean isSuccess() {
            return json.optInt("error_code", -1) == 0;
        }

        public boolean isPayPasswordOn() {
            // A missing data object, or any value other than 1, counts as off.
            return json.optJSONObject("data") != null && json.optJSONObject("data").optInt("pay_pwd") == 1;
        }

        public boolean isQcoinPasswordOn() {
            return json.optJSONObject("data") != null && json.optJSONObject("data").optInt("qcoin_pwd") == 1;
        }
    }
}
