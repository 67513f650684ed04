/*
 * Last step of the coupon chain in Pay.queryCoupons(). On a successful password query it records
 * the pay and qcoin password switches as 1 or 0, both in PayConfig and in preferences.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;
import com.qihoo.gamecenter.sdk.pay.config.PayConfig;
import com.qihoo.gamecenter.sdk.pay.task.PayPasswordTask;

class PayPasswordCallback implements BaseTask.Callback {
    final Pay owner;

    PayPasswordCallback(Pay owner) {
        this.owner = owner;
    }

    public void handleResult(int code, String message, PayPasswordTask.Result result) {
        if(result != null && result.isSuccess()) {
            PayConfig.setPayPwdSwitch(result.isPayPasswordOn()?1:0);
            PayConfig.setQcoinPwdSwitch(result.isQcoinPasswordOn()?1:0);
            PrefUtils.putInt(this.owner.activity, "pay_pwd_switch", result.isPayPasswordOn()?1:0);
            PrefUtils.putInt(this.owner.activity, "qcoin_pwd_switch", result.isQcoinPasswordOn()?1:0);
        }

        // This also runs for a failed or null result, so the pay page always follows and the
        // stored switches are left unchanged.
        this.owner.showPayPage();
    }

    @Override
    public void onResult(int code, String message, Object result) {
        handleResult(code, message, (PayPasswordTask.Result) result);
    }
}
