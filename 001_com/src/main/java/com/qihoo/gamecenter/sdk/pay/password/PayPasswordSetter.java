/*
 * Starts setting or resetting the pay password through QcoinUtil and reports the outcome to an
 * ActionListener. setPayPassword reads the login cookies and user id, then registers a one-shot
 * broadcast receiver on the action package name + "mg_is_caller". It passes the same tag to
 * QcoinUtil.setMobilePwd. The receiver unregisters itself on the first broadcast and forwards
 * pay_state, so setCallback must be called before that broadcast arrives or the result is dropped.
 */
package com.qihoo.gamecenter.sdk.pay.password;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.utils.NetworkUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.pay.utils.ActionListener;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;
import com.zentero.qcoinpay.QcoinUtil;

/**
 * 支付密码设置器
 */
public class PayPasswordSetter {
    private Activity activity;
    private String qtSecret, qtToken;
    private ActionListener callback;
    private CallerReceiver callerReceiver;

    public PayPasswordSetter(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException here.
        activity = (Activity) context;
    }

    private class CallerReceiver extends BroadcastReceiver {
        /** Hands the password-setting result (pay_state 700 set, 800 not) to the callback, once. */
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterCallerReceiver();
            if (callback != null) {
                callback.onAction(intent.getIntExtra("pay_state", 800), null);
            }
        }
    }

    private void registerCallerReceiver() {
        // The null check keeps a repeat call from registering a second receiver while one is still
        // waiting.
        if (callerReceiver == null) {
            try {
                IntentFilter intentFilter = new IntentFilter(activity.getPackageName() + "mg_is_caller");
                callerReceiver = new CallerReceiver();
                activity.registerReceiver(callerReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
                callerReceiver = null;
            }
        }
    }

    private void unregisterCallerReceiver() {
        if (callerReceiver != null) {
            try {
                activity.unregisterReceiver(callerReceiver);
                // The field is cleared only after a successful unregister, so a later
                // setPayPassword can register afresh.
                callerReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    /**
     * 设置支付密码
     */
    public void setPayPassword(boolean isResetPayPw) {
        String[] qtCookies = AccountInfo.getQtCookies();
        if (qtCookies == null) {
            PayLogger.debug("SetPayPassWord", "qtCookies is null");
            ToastUtils.show(activity, "信息获取失败");
            return;
        }

        if (!TextUtils.isEmpty(qtCookies[0])) {
            // Drops the first two characters of the cookie, e.g. "xyabc" gives "abc"; an empty
            // cookie keeps the value from any earlier call, because the fields outlive one call.
            qtToken = qtCookies[0].substring(2);
        }

        if (!TextUtils.isEmpty(qtCookies[1])) {
            qtSecret = qtCookies[1].substring(2);
        }

        String qihoo_user_id = AccountInfo.getQihooUserId();
        // The login check runs before registration, so a missing user id stops before any receiver
        // is registered.
        if (TextUtils.isEmpty(qihoo_user_id)) {
            ToastUtils.show(activity, "用户未登录");
            return;
        }

        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The receiver is registered before QcoinUtil starts, so a reply sent during the call
            // is not missed.
            registerCallerReceiver();
            QcoinUtil.setMobilePwd(activity, qihoo_user_id, qtToken, qtSecret, isResetPayPw, "mg_is_caller", "");
        } else {
            ToastUtils.show(activity, "网络环境不通");
            if (callback != null) {
                callback.onAction(65312, null, 0);
            }
        }
    }
}
