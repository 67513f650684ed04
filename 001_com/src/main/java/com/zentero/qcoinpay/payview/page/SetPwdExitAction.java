/*
 * Done-button click for a SetPwdResultPage; it hands exit to the page's exitHandler.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

class SetPwdExitAction extends ClickListener {
	final SetPwdResultPage page;

	SetPwdExitAction(SetPwdResultPage it) {
		page = it;
	}

	@Override
	public void onClicked(View v) {
		page.exitHandler.handleExit();
	}
}
