/*
 * Saves new bank-pay limit settings. getPostParams sends BankCardUtils' basic info with the pin
 * amount and limit switch taken from the args. parseJson turns the reply into a SetLimitResult
 * whose only public answer is isSuccess.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;
import com.qihoo.gamecenter.sdk.pay.bankcard.BankCardUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置支付限额的任务
 */
public class SetLimitTask extends JsonRequestTask {

    public SetLimitTask(Context context, JsonRequestTask.Callback callback) {
        super(context, callback, true);
    }

    /**
     * Args are, in order, the pin-free amount and the limit switch (1 on), as query_limit answers them.
     */
    private Map limitParams(Context context, String... args) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("info", BankCardUtils.buildBasicInfo(context));
        params.put("pin_amount", getArg(0, args));
        params.put("limit_switch", getArg(1, args));
        return params;
    }

    protected SetLimitResult parseResult(JSONObject json) {
        // Null when no JSON came back; a missing error_code gives -1, so isSuccess is false.
        SetLimitResult result = null;

        if (json != null) {
            result = new SetLimitResult();
            result.code = json.optInt("error_code", -1);
            result.message = json.optString("error");

            // Same message fallback as the query tasks: "error", then "error_msg" when that is
            // empty.
            if (TextUtils.isEmpty(result.message)) {
                result.message = json.optString("error_msg");
            }
        }

        return result;
    }

    @Override
    protected String getUrl() {
        return "https://mgame.example/bankpay/set_limit.json";
    }

    @Override
    protected String getRequestUrl(Context context, String... args) {
        // No query URL; the request data goes only through the post parameters.
        return null;
    }

    @Override
    protected Object parseJson(JSONObject object) {
        return parseResult(object);
    }

    @Override
    protected Map getPostParams(Context context, String... args) {
        return limitParams(context, args);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    public static class SetLimitResult {
        private String message;
        private int code = -1;

        public boolean isSuccess() {
            return code == 0;
        }
    }
}
