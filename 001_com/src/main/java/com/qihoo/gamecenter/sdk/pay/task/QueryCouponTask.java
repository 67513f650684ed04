/*
 * Posts five positional args to coupon/query. On error_code 0 it copies each entry of data.coupons
 * into a CouponInfo, with id, name and amount, in the Result's list.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.pay.CouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's coupons (args app key, user token, status, page, type).
 */
public class QueryCouponTask extends PayRequestTask {
    public QueryCouponTask(Activity activity, Callback callback) {
        super(activity, callback, "coupon/query", "app_key", "access_token", "status", "page", "type");
    }

    @Override
    protected Object parseJson(JSONObject json) {
        message = json.optString("error");
        if (json.optInt("error_code", -1) != 0) {
            // Failure gives null, not an empty Result, so callers can tell a user with no coupons
            // from a failed query.
            return null;
        }
        Result result = new Result();
        JSONArray list = json.optJSONObject("data").optJSONArray("coupons");
        // A missing coupons array leaves the list empty instead of failing.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            CouponInfo coupon = new CouponInfo();
            coupon.id = item.optString("id");
            coupon.name = item.optString("name");
            coupon.amount = item.optLong("amount");
            result.coupons.add(coupon);
        }
        return result;
    }

    public static class Result {
        /**
         * parseJson fills this list before the Result is handed out. getCoupons returns the list
         * itself.
         */
        private final ArrayList<CouponInfo> coupons = new ArrayList<CouponInfo>();

        public ArrayList<CouponInfo> getCoupons() {
            return coupons;
        }
    }
}
