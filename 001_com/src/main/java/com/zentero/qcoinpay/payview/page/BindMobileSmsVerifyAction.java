/*
 * Submit handler for the SMS step: reads the code input's text at click time, trims it and passes
 * it to smsActivity for verification.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

class BindMobileSmsVerifyAction extends ClickListener {
    final BindMobileSmsActPage page;

    BindMobileSmsVerifyAction(BindMobileSmsActPage page) {
        this.page = page;
    }

    @Override
    public void onClicked(View view) {
        page.smsActivity.clickVerifySMSCode(page.codeInput.getText().toString()
                .trim());
    }
}
