/*
 * Runs a coin payment in two steps. startPayFlow asks PrePayTask for a pay token and order id
 * built from the pay intent, then startQcoinActivity opens QcoinActivity with them and waits for a
 * result. A failed or empty pre-pay answer goes straight to the state callback as FAILURE. The
 * constructor sets QcoinUtil's resource path before any payment starts.
 */
package com.qihoo.gamecenter.sdk.pay.coinpay;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkResource;
import com.qihoo.gamecenter.sdk.common.callback.PayCallBackCp;
import com.qihoo.gamecenter.sdk.pay.PayStateManager;
import com.qihoo.gamecenter.sdk.pay.task.PrePayTask;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinUtil;

import org.json.JSONObject;

/**
 * 启动360币支付流程
 *
 */
public class CoinPayLauncher {
    private Activity activity;
    private Intent intent;
    private PayStateManager.StateCallback callback;
    private String token;

    public CoinPayLauncher(Activity activity, Intent intent, PayStateManager.StateCallback callback) {
        this.intent = intent;
        this.activity = activity;
        this.callback = callback;

        String coinResFullPath = "360sdk_res/res_480_7.dat";

        PayLogger.debug("QihooCoinPay", "360bi res_path:" + coinResFullPath);

        QcoinUtil.setResFullPath(coinResFullPath);
    }

    /**
     * 启动360币支付页面，结果在onActivityResult中返回
     */
    private void startQcoinActivity(String payToken, String merOrderId) {
        // The launch intent is a clone, so the extras added here leave the caller's pay intent
        // unchanged; PrePayTask also read that intent.
        Intent intent = (Intent) this.intent.clone();
        intent.setClass(activity, QcoinActivity.class);
        String res_path = SdkResource.getBaseDir(activity);
        intent.putExtra("basefolder_load", res_path + "480");
        intent.putExtra("token", payToken);
        intent.putExtra("seckey", merOrderId);

        // Request code 2: the payment outcome arrives in the activity's onActivityResult, not
        // through callback.
        activity.startActivityForResult(intent, 2);
    }

    public void startPayFlow() {
        PrePayTask payChecker = new PrePayTask(activity, intent);
        payChecker.request(new PayCallBackCp() {
            @Override
            public void onResult(int resultCode, String message, JSONObject data) {
                // Both a zero result code and a data object are required; otherwise the callback
                // gets FAILURE with an empty second argument and the task's message.
                if (resultCode == 0 && data != null) {
                    token = data.optString("token");
                    startQcoinActivity(token, data.optString("order_id"));
                } else {
                    callback.onPayFinished(PayStateManager.PayState.FAILURE, "", message);
                }
            }
        });
    }
}
