/*
 * Posts the bank-card pay confirmation. getPostParams copies the order fields from the pay intent
 * and adds the card data from the task args as one "info" value. parseJson turns the JSON answer
 * into a ConfirmResult, from which callers read isSuccess, getOrderId and isRetryable.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;
import com.qihoo.gamecenter.sdk.pay.bankcard.BankCardUtils;

import java.util.HashMap;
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

    protected ConfirmResult parseResult(JSONObject json) {
        // A null answer gives a null result, so callers must check for it; a missing error_code
        // becomes -1, which is not success.
        ConfirmResult result = null;

        if (json != null) {
            result = new ConfirmResult();
            result.code = json.optInt("error_code", -1);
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
        // No query URL is built; all data for this task travels in the post parameters.
        return null;
    }

    @Override
    protected Object parseJson(JSONObject object) {
        return parseResult(object);
    }

    /**
     * The order from the pay intent, and as "info" the card: args are, in order, the bindId,
     * cardNo, accName, idNo, cardPhone, cardPinCode, cardExpire, cvv2, bank, bankType and cardType.
     */
    @Override
    protected Map getPostParams(Context context, String... args) {
        Map<String, String> params = new HashMap<String, String>();
        for (String key : new String[] {"access_token", "qihoo_user_id", "amount", "product_name", "product_id",
                "notify_uri", "app_name", "app_user_name", "app_user_id", "app_ext_1", "app_ext_2", "app_order_id"}) {
            // An extra that is absent from the intent is stored as a null value under its key.
            params.put(key, intent.getStringExtra(key));
        }
        params.put("info", BankCardUtils.buildFullInfo(context, getArg(0, args), getArg(1, args), getArg(2, args),
                getArg(3, args), getArg(4, args), getArg(5, args), getArg(6, args), getArg(7, args), getArg(8, args),
                getArg(9, args), getArg(10, args)));
        return params;
    }

    public static class ConfirmResult {
        private String message;
        private String orderId;
        /**
         * -1 until parsed, so a result that never saw a code reads as failure.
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
            // Only these two error codes count as retryable; every other non-zero code is final.
            return code == 600116 || code == 600122;
        }
    }
}
