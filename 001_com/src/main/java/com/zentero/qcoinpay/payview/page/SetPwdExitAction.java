package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ViewClickListener;

/**
 * Click listener that leaves the page through its exitHandler.
 */
class SetPwdExitAction extends ViewClickListener {
	final SetPwdResultPage page;

	SetPwdExitAction(SetPwdResultPage it) {
		page = it;
	}

	@Override
	public void a(View v) {
		page.exitHandler.handleExit();
	}
}
