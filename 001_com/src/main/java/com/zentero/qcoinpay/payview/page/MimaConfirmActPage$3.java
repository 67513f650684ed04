package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

/**
 * Shows keyboard type 1, the type onConfigurationChanged uses for portrait.
 */
class MimaConfirmActPage$3 extends ClickListener {
    final MimaConfirmActPage page;

    MimaConfirmActPage$3(MimaConfirmActPage mimaconfirmactpage) {
        page = mimaconfirmactpage;
    }

    @Override
    public void onClicked(View view) {
        page.showKeyboard(1);
    }
}
