/*
 * Click handler for the phone step's submit button: reads the trimmed number from the page and
 * asks bindActivity whether an account exists for it.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

class BindMobileCheckAction extends ClickListener {
    final BindMobileActPage page;

    BindMobileCheckAction(BindMobileActPage page) {
        this.page = page;
    }

    @Override
    public void onClicked(View view) {
        page.bindActivity.checkAccountExist(page.getPhoneText());
    }
}
