/*
 * Click handler for the amount dialog's pay button. With a nonzero grid amount and a working
 * network, it stores the amount in the intent's "amount" extra, closes the dialog if it is showing
 * and calls Pay.checkQikuToken(); otherwise it only shows a toast.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.view.View;

import com.qihoo.gamecenter.sdk.common.utils.NetworkUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;

class PayButtonListener implements View.OnClickListener {
    final Pay pay;

    PayButtonListener(Pay pay) {
        this.pay = pay;
    }

    @Override
    public void onClick(View v) {
        int amount = pay.amountGrid.getEditPayAmount();
        PayLogger.log("Pay", new Object[]{"mValueGrid.getEditPayAmount():" + amount});
        if (amount == 0) {
            ToastUtils.show(pay.activity, "请选择支付金额");
        } else if (!NetworkUtils.isNetworkAvailable(pay.activity)) {
            ToastUtils.show(pay.activity, "网络环境不通");
        } else {
            // Stored as a decimal string, e.g. 30 becomes "30", which later steps parse back.
            pay.intent.putExtra("amount", "" + amount);
            if (pay.payDialog != null && pay.payDialog.isShowing()) {
                pay.payDialog.dismiss();
            }
            pay.checkQikuToken();
        }
    }
}
