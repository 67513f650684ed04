/*
 * Cancelling the amount dialog opens the exit confirmation; choosing exit there reports code -1.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.content.DialogInterface;

class PayCancelListener implements DialogInterface.OnCancelListener {
    final Pay pay;

    PayCancelListener(Pay pay) {
        this.pay = pay;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        pay.showConfirmDialog(true, -1);
    }
}
