/*
 * Handles an action from the amount grid. It reads the amount entered in the grid and shows a
 * toast instead of continuing when that amount is 0 or there is no network. Otherwise it stores
 * the amount in the intent, closes the amount dialog if it is showing and continues into
 * Pay.checkQikuToken(). The action code and arguments are not used.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.view.View;

import com.qihoo.gamecenter.sdk.common.utils.NetworkUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.pay.utils.ActionListener;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;

class AmountSelectListener implements ActionListener {
    final Pay pay;

    AmountSelectListener(Pay pay) {
        this.pay = pay;
    }

    @Override
    public void onAction(int actionCode, View view, Object ... args) {
        int amount = pay.amountGrid.getEditPayAmount();
        PayLogger.log("Pay", new Object[]{"mValueGrid.getEditPayAmount():" + amount});
        if (amount == 0) {
            ToastUtils.show(pay.activity, "请选择支付金额");
        } else if (!NetworkUtils.isNetworkAvailable(pay.activity)) {
            ToastUtils.show(pay.activity, "网络环境不通");
        } else {
            // Later steps read the amount back from this string extra rather than from the grid,
            // so it must be set before checkQikuToken().
            pay.intent.putExtra("amount", "" + amount);
            if (pay.payDialog != null && pay.payDialog.isShowing()) {
                pay.payDialog.dismiss();
            }
            pay.checkQikuToken();
        }
    }
}
