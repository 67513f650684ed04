/*
 * Looks up card details for a bound or new bank card. getPostParams sends one "info" value that
 * BankCardUtils builds and signs from the args. parseJson reads the answer into a CardNoResult
 * whose card info is filled only on success.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;
import com.qihoo.gamecenter.sdk.pay.bankcard.BankCardInfo;
import com.qihoo.gamecenter.sdk.pay.bankcard.BankCardUtils;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询支付卡卡号
 *
 */
public class QueryCardNoTask extends JsonRequestTask {

    public QueryCardNoTask(Context context, JsonRequestTask.Callback callback) {
        super(context, callback, true);
    }

    /**
     * Args are, in order, the bindId (a bound card) or the cardNo and cardPhone (a new card).
     */
    private Map cardParams(Context context, String... args) {
        return Collections.singletonMap("info",
                BankCardUtils.buildSignedInfo(context, getArg(0, args), getArg(1, args), getArg(2, args)));
    }

    protected CardNoResult parseResult(JSONObject json) {
        // Null when there was no JSON; a missing error_code gives -1.
        CardNoResult result = null;

        if (json != null) {
            result = new CardNoResult();
            result.code = json.optInt("error_code", -1);
            result.message = json.optString("error");

            // The message comes from "error", falling back to "error_msg" when that is empty.
            if (TextUtils.isEmpty(result.message)) {
                result.message = json.optString("error_msg");
            }

            if (result.isSuccess()) {
                // The boolean from parseCardInfo is not checked, so if BankCardInfo.fromJson gives
                // null, a successful result carries a null card info.
                result.parseCardInfo(json);
            }
        }

        return result;
    }

    @Override
    protected String getUrl() {
        return "https://mgame.example/bankpay/query_card_no.json";
    }

    @Override
    protected String getRequestUrl(Context context, String... args) {
        // No query URL; only the post parameters carry data.
        return null;
    }

    @Override
    protected Object parseJson(JSONObject object) {
        return parseResult(object);
    }

    @Override
    protected Map getPostParams(Context context, String... args) {
        return cardParams(context, args);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    public static class CardNoResult {
        private String message;
        private BankCardInfo cardInfo;
        private int code = -1;

        private boolean parseCardInfo(JSONObject json) {
            cardInfo = BankCardInfo.fromJson(json);
            return cardInfo != null;
        }

        public BankCardInfo getCardInfo() {
            return cardInfo;
        }

        public boolean isSuccess() {
            return code == 0;
        }

        public int getErrorCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

    }
}
