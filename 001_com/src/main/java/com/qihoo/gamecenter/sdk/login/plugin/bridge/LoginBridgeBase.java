package com.qihoo.gamecenter.sdk.login.plugin.bridge;

import android.app.Activity;

/**
 * Told when a login ends, so that other modules can follow the login state.
 */
public abstract class LoginBridgeBase {
	public abstract void onLoginFailed(Activity activity, String reason);

	public abstract void onLoginFinished(Activity activity);
}
