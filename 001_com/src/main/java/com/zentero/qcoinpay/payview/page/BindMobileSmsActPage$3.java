package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

/**
 * Sends the trimmed SMS code to the host for verification.
 */
class BindMobileSmsActPage$3 extends ClickListener {
    final BindMobileSmsActPage page;

    BindMobileSmsActPage$3(BindMobileSmsActPage bindmobilesmsactpage) {
        page = bindmobilesmsactpage;
    }

    @Override
    public void onClicked(View view) {
        page.smsActivity.clickVerifySMSCode(page.codeInput.getText().toString()
                .trim());
    }
}
