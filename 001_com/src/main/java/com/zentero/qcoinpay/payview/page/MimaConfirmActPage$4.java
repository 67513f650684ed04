package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

/**
 * Shows keyboard type 2, the type onConfigurationChanged uses for landscape.
 */
class MimaConfirmActPage$4 extends ClickListener {
    final MimaConfirmActPage page;

    MimaConfirmActPage$4(MimaConfirmActPage mimaconfirmactpage) {
        page = mimaconfirmactpage;
    }

    @Override
    public void onClicked(View view) {
        page.showKeyboard(2);
    }
}
