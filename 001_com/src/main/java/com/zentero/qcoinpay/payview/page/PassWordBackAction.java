/*
 * Back click for a PassWordPage: reports the page class name and 200 to the page's callback
 * goBack.
 */
package com.zentero.qcoinpay.payview.page;

import android.view.View;

import com.zentero.framework.ui.ClickListener;

class PassWordBackAction extends ClickListener {
	final PassWordPage page;

	PassWordBackAction(PassWordPage it) {
		page = it;
	}

	@Override
	public void onClicked(View v) {
		page.callback.goBack(PassWordPage.class.getName(),
				200);
	}
}
