/*
 * Toggles the SMS page's submit button as the code input reports matching or not matching its
 * pattern, reading submitButton from the page at each callback.
 */
package com.zentero.qcoinpay.payview.page;

import com.zentero.qcoinpay.payview.customview.PasswordInputView;

class BindMobileSmsSubmitEnabler implements PasswordInputView.InputStateListener {
    final BindMobileSmsActPage page;

    BindMobileSmsSubmitEnabler(BindMobileSmsActPage page) {
        this.page = page;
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
