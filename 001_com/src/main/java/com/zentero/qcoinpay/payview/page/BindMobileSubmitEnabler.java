/*
 * Toggles the phone page's submit button as the number input reports matching or not matching its
 * pattern; the button is read from the page at each callback.
 */
package com.zentero.qcoinpay.payview.page;

import com.zentero.qcoinpay.payview.customview.PasswordInputView;

class BindMobileSubmitEnabler implements PasswordInputView.InputStateListener {
    final BindMobileActPage page;

    BindMobileSubmitEnabler(BindMobileActPage page) {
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
