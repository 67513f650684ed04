/*
 * Click handler for the portrait password field: asks the page to show keyboard type 1, the type
 * onConfigurationChanged loads in portrait.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

class MimaPortraitKeyboardAction extends ClickListener {
    final MimaConfirmActPage page;

    MimaPortraitKeyboardAction(MimaConfirmActPage page) {
        this.page = page;
    }

    @Override
    public void onClicked(View view) {
        page.showKeyboard(1);
    }
}
