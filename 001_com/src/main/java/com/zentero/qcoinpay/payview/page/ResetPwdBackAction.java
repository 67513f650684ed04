package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ViewClickListener;

/**
 * Back click routed through onBackClick so the SMS util is cancelled as well.
 */
class ResetPwdBackAction extends ViewClickListener {
	final PassWordResetPayPage page;

	ResetPwdBackAction(PassWordResetPayPage it) {
		page = it;
	}

	@Override
	public void a(View v) {
		page.onBackClick();
	}
}
