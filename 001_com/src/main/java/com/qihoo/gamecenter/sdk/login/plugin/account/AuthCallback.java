/*
 * Receives the parsed answer of a sign-in step, success or failure.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import com.qihoo.gamecenter.sdk.login.plugin.account.model.AccountInfo;

public interface AuthCallback {
	void onResult(AccountInfo info);
}
