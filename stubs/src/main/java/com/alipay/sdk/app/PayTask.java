package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay client SDK's PayTask: answers the user-cancel status (6001) for an order
 * unless a test set its out_trade_no paid, then 9000.
 */
public class PayTask {
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    /** Tests only: marks a merchant order (out_trade_no) paid. */
    public static void setPaid(String outTradeNo) {
        PAID.add(outTradeNo);
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(String.valueOf(orderInfo));
        if (m.find() && PAID.contains(m.group(1))) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
