package com.elmefen.sdk.q360;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program's start (README): a host that loads Q360Plugin and calls exec for login,
 * get_userinfo, pay and exit_game, printing each callback's JSON. Run under Robolectric with the
 * stand-in servers; where the SDK starts an activity it is launched as the system would, and the
 * user's choice is made.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	@Test
	public void run() throws Exception {
		Host host = new Host("{\"auto_login\":false,\"screen\":true}");
		Host.signUp("player1", "secret1");
		host.plugin = new Q360Plugin();
		System.out.println("getInfo: " + host.plugin.getInfo());
		host.loginThroughPage("player1", "secret1");
		host.exec("{\"method\":\"get_userinfo\"}");
		host.pay("order-1");
		host.plugin.exec("{\"method\":\"exit_game\"}", host);
		host.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.reply();
	}
}
