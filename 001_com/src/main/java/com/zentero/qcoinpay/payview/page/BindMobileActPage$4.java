package com.zentero.qcoinpay.payview.page;

import com.zentero.qcoinpay.payview.customview.PasswordInputView;

/**
 * Keeps the submit button enabled only while the phone input reports a valid state.
 */
class BindMobileActPage$4 implements PasswordInputView.InputStateListener {
    final BindMobileActPage page;

    BindMobileActPage$4(BindMobileActPage bindmobileactpage) {
        page = bindmobileactpage;
    }

    @Override
    public void onValid() {
        page.submitButton.setEnabled(true);
    }

    @Override
    public void onInvalid() {
        page.submitButton.setEnabled(false);
    }
}
