/*
 * Click handler for the landscape password field: asks the page to show keyboard type 2, the type
 * onConfigurationChanged loads in landscape.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

class MimaLandscapeKeyboardAction extends ClickListener {
    final MimaConfirmActPage page;

    MimaLandscapeKeyboardAction(MimaConfirmActPage page) {
        this.page = page;
    }

    @Override
    public void onClicked(View view) {
        page.showKeyboard(2);
    }
}
