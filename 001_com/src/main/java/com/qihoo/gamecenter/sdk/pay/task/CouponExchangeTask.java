/*
 * Exchanges a redeem code for a coupon. getRequestUrl checks the user id, access token and code
 * from the args and builds a signed GET query. parseJson reads the errno answer into a
 * CouponResult. Any empty arg makes getRequestUrl log the cause and return null instead of a URL.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.pay.CouponInfo;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 兑换码兑换优惠券
 */
public class CouponExchangeTask extends JsonRequestTask {
    public CouponExchangeTask(Context context, JsonRequestTask.Callback callback, boolean isAsync) {
        super(context, callback, false);
    }

    /**
     * {"errno":0,"errmsg":"","data":{"id":..,"name":..,"amount":..,"order_id":..}}; a missing errno
     * becomes -1 and the coupon is read only on success.
     */
    protected CouponResult parseResult(JSONObject json) {
        CouponResult result = new CouponResult();
        result.resultCode = json.optInt("errno", -1);
        result.errorMessage = json.optString("errmsg");
        JSONObject data = json.optJSONObject("data");
        if (result.isSuccess() && data != null) {
            result.result = new CouponInfo();
            result.result.id = data.optString("id");
            result.result.name = data.optString("name");
            result.result.amount = data.optLong("amount");
            result.orderId = data.optString("order_id");
        }
        return result;
    }

    @Override
    protected String getUrl() {
        return "https://api.gamebox.example/9/coupon/exchange?";
    }

    @Override
    protected Map getPostParams(Context context, String... args) {
        return null;
    }

    @Override
    protected String getRequestUrl(Context context, String... args) {
        String accessToken, code;
        // Args are, in order, the user id, the access token and the redeem code.
        String qid = getArg(0, args);

        if (TextUtils.isEmpty(qid)) {
            PayLogger.error("CouponExchangeTask", "CouponExchangeTask: qihooId is null!");
            return null;
        }

        accessToken = getArg(1, args);

        if (TextUtils.isEmpty(accessToken)) {
            PayLogger.error("CouponExchangeTask", "CouponExchangeTask: access token is null!");
            return null;
        }

        code = getArg(2, args);
        if (TextUtils.isEmpty(code)) {
            PayLogger.error("CouponExchangeTask", "CouponExchangeTask: type is null!");
            return null;
        }

        // A TreeMap keeps the keys in sorted order (access_token, app_key, code, ts, user_id) when
        // they reach buildSignedQuery.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("user_id", qid);
        params.put("app_key", AppUtils.getAppKey(context));
        params.put("access_token", accessToken);
        params.put("code", code);
        // ts is in whole seconds, e.g. 12345678 ms becomes "12345".
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));

        // getUrl already ends in "?", so the signed query is appended directly.
        String url = getUrl() + AppUtils.buildSignedQuery(params, AppUtils.getAppSecret(context));

        // 地址中带有access_token，只记录接口地址
        PayLogger.debug("CouponExchangeTask", "req url = " + getUrl());

        return url;
    }

    @Override
    protected Object parseJson(JSONObject object) {
        return parseResult(object);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    public static class CouponResult {
        /**
         * -1 when errno is absent; result and orderId stay null unless the exchange succeeded.
         */
        private int resultCode;
        private String errorMessage;
        private CouponInfo result;
        private String orderId;

        public boolean isSuccess() {
            return resultCode == 0;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public CouponInfo getResult() {
            return result;
        }
    }
}
