/*
 * Back click for a PassWordResetPayPage; onBackClick leaves the page and cancels its SMS util if
 * one exists.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

class ResetPwdBackAction extends ClickListener {
	final PassWordResetPayPage page;

	ResetPwdBackAction(PassWordResetPayPage it) {
		page = it;
	}

	@Override
	public void onClicked(View v) {
		page.onBackClick();
	}
}
