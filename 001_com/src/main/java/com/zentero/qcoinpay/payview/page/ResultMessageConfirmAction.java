/*
 * Confirm click of a ResultMessageView: returns a pay_state extra to the calling activity with
 * result code 100, then finishes the activity.
 */
package com.zentero.qcoinpay.payview.page;

import android.content.Intent;
import android.view.View;

import com.zentero.framework.ui.ClickListener;
import com.zentero.qcoinpay.global.PayGlobals;

class ResultMessageConfirmAction extends ClickListener {
	final ResultMessageView resultView;

	ResultMessageConfirmAction(ResultMessageView it) {
		resultView = it;
	}

	@Override
	public void onClicked(View v) {
		Intent rIntent = new Intent();

		// Any payFlag other than "Y", null included, reports 800.
		if ("Y".equals(PayGlobals.payFlag)) {
			rIntent.putExtra("pay_state", 700);
		} else {
			rIntent.putExtra("pay_state", 800);
		}

		resultView.activity.setResult(100, rIntent);
		resultView.activity.finish();
	}
}
