/*
 * Creates a coin recharge order through QcoinUtil and reports the result to an ActionListener.
 * createOrder reads the login cookies and turns the intent's amount from fen into yuan. It
 * registers a one-shot receiver on package name + "mg_is_caller" and hands the same tag to
 * QcoinUtil.createOrderProcess. OrderReceiver unregisters on the first broadcast and passes
 * pay_state and order_id on, so setCallback should come before createOrder.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.pay.utils.ActionListener;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;
import com.zentero.qcoinpay.QcoinUtil;

/**
 * 生成订单，到360币支付平台
 *
 */
public class GetRechargeOrderTask {
    private Activity activity;
    private Intent intent;
    private String qtToken, qtSecret;
    private OrderReceiver receiver;
    private ActionListener callback;

    public GetRechargeOrderTask(Context context, Intent intent) {
        // The context must be an Activity; the receiver calls and QcoinUtil need it.
        this.activity = (Activity) context;
        this.intent = intent;

        // Sets QcoinUtil's shared resource path, the same path CoinPayLauncher sets.
        QcoinUtil.setResFullPath("360sdk_res/res_480_7.dat");
    }

    /**
     * 金额由分转换为元
     */
    private String formatAmount(String srcAmount) {
        // Rounds to whole fen before dividing, e.g. 1050 gives 10.5 and returns "10.5", while 1000
        // returns "10.0".
        double dstAmount = Math.round(AppUtils.parseNumber(srcAmount)) / 100.0;
        return String.valueOf(dstAmount);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册当前类的消息监听广播
     *
     * @param intentName 广播的标识
     */
    private void registerReceiver(String intentName) {
        // A receiver that is already waiting is kept, so a repeat createOrder does not register
        // twice.
        if (receiver == null) {
            try {
                IntentFilter intentFilter = new IntentFilter(activity.getPackageName() + intentName);
                receiver = new OrderReceiver();
                activity.registerReceiver(receiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
                receiver = null;
            }
        }
    }

    /**
     * 创建订单
     */
    public void createOrder() {
        String[] qtCookies = AccountInfo.getQtCookies();

        if (qtCookies == null) {
            PayLogger.debug("GetRechargeQcoinOrderTask", "qtCookies is null");
            ToastUtils.show(activity, "信息获取失败");
            return;
        }

        if (!TextUtils.isEmpty(qtCookies[0])) {
            // Drops the first two characters; an empty cookie keeps the value from an earlier
            // call.
            qtToken = qtCookies[0].substring(2);
        }

        if (!TextUtils.isEmpty(qtCookies[1])) {
            qtSecret = qtCookies[1].substring(2);
        }
        String qihoo_user_id = intent.getStringExtra("qihoo_user_id");
        String amount = intent.getStringExtra("amount");
        String ext = intent.getStringExtra("app_ext_2");

        String formatAmount = formatAmount(amount);
        // The source amount and currency are passed as empty strings.
        String srcAmount = "";
        String srcCurrency = "";
        String loadPayInfo = "正在提交支付信息，请不要退出...";

        // The receiver is registered before createOrderProcess starts, so a reply is not missed.
        registerReceiver("mg_is_caller");
        QcoinUtil.createOrderProcess(
                activity, formatAmount, ext, srcAmount, srcCurrency, qihoo_user_id, qtToken, qtSecret
                , "mg_is_caller", loadPayInfo);
    }

    private class OrderReceiver extends BroadcastReceiver {
        /** Hands the coin-pay result (pay_state 700 paid, 800 not; order_id) to the callback, once. */
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver();
            if (callback != null) {
                callback.onAction(intent.getIntExtra("pay_state", 800), null, intent.getStringExtra("order_id"));
            }
        }
    }

    /**
     * 操作结果的回调对象。
     */
    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }
}
