/*
 * Reacts to login events from the login bridge. A failed login is ignored. A finished login
 * disables both competition notice managers and broadcasts action_login_finish with the host
 * package name and a success flag.
 */
package com.qihoo.gamecenter.sdk.pay.loginbridge;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.bridge.LoginBridgeBase;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinManager;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionNoticeManager;

public class LoginFinishBroadcaster extends LoginBridgeBase {
	@Override
	public void onLoginFailed(Activity activity, String reason) {
	}

	@Override
	public void onLoginFinished(Activity activity) {
		CompetitionBulletinManager.getInstance().setEnabled(false);
		CompetitionNoticeManager.getInstance().setEnabled(false);
		// The intent names only an action, so any receiver registered for that string gets it;
		// packagename tells receivers which app finished login.
		Intent it = new Intent("action_login_finish");
		it.putExtra("packagename", activity.getPackageName());
		it.putExtra("login_success", true);
		activity.sendBroadcast(it);
		PayLogger.log("LoginBridge", "login finish broad cast sended! true");
	}
}
