package com.zalrelor.uac.android.api.qiku;

import android.app.Activity;
import android.os.Bundle;

import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.common.util.KVUtils;

/**
 * Handles the login screen's result. Cancel and error reach cancelErrorListener through the parent class,
 * while results are handled here with listener.
 */
class LoginResponse extends QikuAuth.BasicActivityResponse {
	final QikuAuth qikuAuth;
	final Activity activity;
	final Bundle input;
	final OnResultListener listener;
	final String loginSource;

	LoginResponse(final QikuAuth qikuAuth,
			final OnResultListener cancelErrorListener, final Activity activity,
			final Bundle input,
			final OnResultListener listener, final String loginSource) {
		// BasicActivityResponse is a non-static inner class, so its constructor needs a QikuAuth
		// instance.
		qikuAuth.super(cancelErrorListener);
		this.qikuAuth = qikuAuth;
		this.activity = activity;
		this.input = input;
		this.listener = listener;
		this.loginSource = loginSource;
	}

	@Override
	public void onResult(Bundle data) {
		// responseCode 111: log in again with a new account
		if (111 == KVUtils.getInt(data, "responseCode", -1)) {
			// A missing responseCode reads as -1 and takes the else branch.
			qikuAuth.doLoginByNewAccount(activity, input, listener);
			
		} else {
			// 保存登录源字段,交给上层调用者处理
			KVUtils.put(data, "loginsource", loginSource);
			qikuAuth.handleOAuth2Result(data, listener);
		}
		
	}
}
