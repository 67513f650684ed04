package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付确认
 *
 */
public class ConfirmPayTask extends JsonRequestTask {
    private Intent intent;

    public ConfirmPayTask(Context context, Intent intent, JsonRequestTask.Callback callback) {
        super(context, callback, true);
        this.intent = intent;
    }

    /**
     * Null JSON yields a null result. A missing error_code becomes -1, which never counts as
     * success.
     */
    protected ConfirmResult parseResult(JSONObject json) {
        ConfirmResult result = null;

        if (json != null) {
            result = new ConfirmResult();
            result.code = json.optInt("error_code", -1);
            // optString returns "" for missing keys, so message and orderId are never null once
            // parsed.
            result.message = json.optString("error");
            result.orderId = json.optString("order_id");
        }

        return result;
    }

    @Override
    protected String getUrl() {
        return "https://mgame.example/bankpay/confirmpay.json";
    }

    @Override
    protected String getRequestUrl(Context context, String... args) {
        return null;
    }

    @Override
    protected Object parseJson(JSONObject object) {
        return parseResult(object);
    }

    @Override
    protected native Map b(Context context, String... args);

    public static class ConfirmResult {
        private String message;
        private String orderId;
        /**
         * The code starts at -1, so an unparsed result is not a success.
         */
        private int code = -1;

        public boolean isSuccess() {
            return code == 0;
        }

        public String getMessage() {
            return message;
        }

        public String getOrderId() {
            return orderId;
        }

        public boolean isRetryable() {
            // Only these two codes return true. Every other non-zero code returns false.
            return code == 600116 || code == 600122;
        }
    }
}
