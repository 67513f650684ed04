/*
 * Submit click for a PassWordPage: checks the form and forwards it to the callback's clickSetPwd.
 */
package com.zentero.qcoinpay.payview.page;

import android.text.TextUtils;
import android.view.View;

import com.zentero.framework.ui.ClickListener;
import com.zentero.qcoinpay.common.CommonStrings;
import com.zentero.qcoinpay.utils.LayoutUtils;
import com.zentero.qcoinpay.utils.ToastUtils;

class PassWordSubmitAction extends ClickListener {
	final PassWordPage page;

	PassWordSubmitAction(PassWordPage it) {
		page = it;
	}

	@Override
	public void onClicked(View v) {
		String account = page.accountEdit.getText().toString().trim();
		String password = page.passwordEdit.getText().toString().trim();
		String confirm = page.confirmEdit.getText().toString().trim();
		String code = page.codeEdit.getText().toString().trim();
		// The page's pay type code as text, for example "7" for the first list entry.
		String type = String.valueOf(page.selectedType);

		// If any field is empty after trimming, the generic set-password error is shown and
		// nothing is submitted.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(code)) {
			String result = LayoutUtils.validatePassword(password, confirm, page.phoneNumber,account);
			// validatePassword returns an error message for the toast, or an empty result when the
			// password and confirmation pass.
			if (!TextUtils.isEmpty(result)) {
				ToastUtils.show(page.activity, result);
			} else {
				page.callback.clickSetPwd(account, password, type, code);
			}
		} else {
			ToastUtils.show(
					page.activity,
					CommonStrings.getString(CommonStrings.ResourceKey.error_set_pwd_none));
		}
	}
}
