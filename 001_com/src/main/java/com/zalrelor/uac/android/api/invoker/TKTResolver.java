package com.zalrelor.uac.android.api.invoker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.common.callback.IActivityResponse;

/**
 * Handed in by QikuAuth's caller: signs the user in (answering uid, tkt, username, loginsource,
 * inputaccount, Q, T, qid, country), keeps the ticket and shows the grant screen.
 */
public interface TKTResolver {

	void login(Activity activity, Bundle params, OnResultListener listener);

	void relogin(Activity activity, Bundle params, OnResultListener listener);

	void loginBySystem(Activity activity, Bundle params, OnResultListener listener);

	void loginByUser(Activity activity, Bundle params, OnResultListener listener);

	void logout(Context context, Bundle params, OnResultListener listener);

	/** Answers the cached uid and tkt without UI, or a null Bundle when there is none. */
	void getTKTCached(Context context, Bundle params, OnResultListener listener);

	boolean isSSOEnabled(Context context, Bundle params);

	/** Asks the signed-in user to grant params' appId the scope; the screen answers through response. */
	void authorize(Activity activity, Bundle params, IActivityResponse response);
}
