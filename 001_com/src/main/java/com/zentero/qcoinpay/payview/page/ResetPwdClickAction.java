package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

/**
 * Submit click of a PassWordResetPayPage: sends the new password and the SMS code as a reset.
 */
class ResetPwdClickAction extends ClickListener {
	final PassWordResetPayPage page;

	ResetPwdClickAction(PassWordResetPayPage it) {
		page = it;
	}

	@Override
	public void onClicked(View v) {
		page.callback.clickSetPwd(null, page.getPasswordText(),
				String.valueOf(PassWordResetPayPage.TYPE_RESET), page.getCodeText());
	}
}
