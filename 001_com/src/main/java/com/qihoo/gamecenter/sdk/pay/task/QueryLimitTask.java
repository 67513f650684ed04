/*
 * Queries the bank-pay limits for the current user. getPostParams sends only BankCardUtils' basic
 * info. parseJson reads the answer into a LimitResult with the pin amount, limit switch,
 * mobile-password flag and allowed amounts. Those fields are read only from a successful answer;
 * otherwise they keep their Java defaults. SetLimitTask sends the pin amount and switch back in
 * the same form.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;
import com.qihoo.gamecenter.sdk.pay.bankcard.BankCardUtils;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询支付限额
 *
 */
public class QueryLimitTask extends JsonRequestTask {

    public QueryLimitTask(Context context, JsonRequestTask.Callback callback) {
        super(context, callback, true);
    }

    private Map infoParams(Context context, String... args) {
        // The args are not used, so the request body is the same for every call.
        return Collections.singletonMap("info", BankCardUtils.buildBasicInfo(context));
    }

    protected LimitResult parseResult(JSONObject json) {
        LimitResult result = null;
        if (json != null) {
            result = new LimitResult();
            result.errorCode = json.optInt("error_code", -1);
            result.message = json.optString("error");

            if (TextUtils.isEmpty(result.message)) {
                result.message = json.optString("error_msg");
            }

            if (result.isSuccess()) {
                // Defaults when the keys are missing: 20000 for pin_amount and 0 (off) for
                // limit_switch.
                result.pinAmount = json.optLong("pin_amount", 20000);
                result.limitSwitch = json.optInt("limit_switch", 0);
                result.hasMobilePwd = json.optString("has_mobilepwd");
                JSONArray amounts = json.optJSONArray("valid_amounts");

                if (amounts != null) {
                    // One slot per JSON item; an item that is not a number becomes -1, e.g. [100,
                    // "x"] gives {100, -1}.
                    result.validAmounts = new long[amounts.length()];

                    for (int i = 0; i < result.validAmounts.length; i++) {
                        result.validAmounts[i] = amounts.optLong(i, -1);
                    }
                }
            }
        }

        return result;
    }

    @Override
    protected String getUrl() {
        return "https://mgame.example/bankpay/query_limit.json";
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
    protected Map getPostParams(Context context, String... args) {
        return infoParams(context, args);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    public static class LimitResult {
        private int errorCode = -1;
        private String message;
        private long pinAmount;
        /**
         * Null when valid_amounts is missing or the query failed, so callers must check before
         * looping.
         */
        private long[] validAmounts;
        private int limitSwitch;
        private String hasMobilePwd;

        public long getPinAmount() {
            return pinAmount;
        }

        public boolean isLimitSwitchOn() {
            // Only 1 counts as on; any other value is off.
            return limitSwitch == 1;
        }

        /**
         * This is true only for the string "1". hasMobilePwd is assigned only when the query
         * succeeded, so a failed query answers false.
         */
        public boolean hasMobilePwdSet() {
            return "1".equals(hasMobilePwd);
        }

        public long[] getValidAmounts() {
            return validAmounts;
        }

        public boolean isSuccess() {
            return errorCode == 0;
        }

    }
}
