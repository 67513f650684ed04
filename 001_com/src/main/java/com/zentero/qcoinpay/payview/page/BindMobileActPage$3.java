package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

/**
 * Sends the trimmed phone text to the host's account-existence check.
 */
class BindMobileActPage$3 extends ClickListener {
    final BindMobileActPage page;

    BindMobileActPage$3(BindMobileActPage bindmobileactpage) {
        page = bindmobileactpage;
    }

    @Override
    public void onClicked(View view) {
        page.bindActivity.checkAccountExist(page.getPhoneText());
    }
}
