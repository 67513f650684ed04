package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ViewClickListener;

/**
 * Click handler bound to a PassWordResetPayPage. Its body is native.
 */
class ResetPwdClickAction extends ViewClickListener {
	final PassWordResetPayPage page;

	ResetPwdClickAction(PassWordResetPayPage it) {
		page = it;
	}

	@Override
	public native void a(View v);
}
