/*
 * Tests Q360Plugin's exec methods through the Host helper: each test builds a Host with the given
 * 360_params, registers a new account named with System.nanoTime so accounts differ between tests,
 * and then creates the plugin. Replies are JSON with ret 0 on success and -2 on failure or cancel,
 * and plugin state is read from service.pthis.config through the keys 360_init and userId.
 */
package com.elmefen.sdk.q360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.alipay.sdk.app.PayTask;
import com.elmefen.sdk.core.service;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Q360PluginTest {
	/** The host with Q360Plugin created, and the account known to the sign-in service. */
	private static Host started(String params, String account) throws Exception {
		// Host comes first so the activity and config are in place when the plugin is created; the
		// test below expects 360_init set to 1 right after.
		Host host = new Host(params);
		Host.signUp(account, "pw");
		host.plugin = new Q360Plugin();
		return host;
	}

	@Test
	public void loginAnswersUserAndSetsUserId() throws Exception {
		String account = "u" + System.nanoTime();
		Host host = started("{}", account);
		assertEquals(1, service.pthis.config.getInt("360_init"));
		JSONObject reply = host.loginThroughPage(account, "pw");
		assertEquals(0, reply.getInt("ret"));
		// A successful login stores the reply's user id in config as userId.
		assertEquals(reply.getJSONObject("data").getInt("id"), service.pthis.config.getInt("userId"));
	}

	@Test
	public void initWithAutoLoginLogsInByItself() throws Exception {
		String account = "a" + System.nanoTime();
		Host host = started("{\"auto_login\":true}", account);
		assertEquals(1, service.pthis.config.getInt("360_init"));
		// With auto_login true, creating the plugin already asks for the login page, recognised by
		// its two text fields.
		assertTrue(Host.views(host.launch(), android.widget.EditText.class).size() == 2);
	}

	@Test
	public void cancelledLoginOrUnreachableOrMalformedServerAnswersMinusTwo() throws Exception {
		String account = "c" + System.nanoTime();
		Host host = started("{}", account);
		host.plugin.exec("{\"method\":\"login\"}", host);
		// Closing the login page with × answers error cancel.
		Host.click(host.launch(), "×");
		assertEquals("cancel", host.reply().getString("error"));
		// With api_url unreachable, both login and get_userinfo answer -2.
		service.pthis.config.put("api_url", "http://down.example/");
		assertEquals(-2, host.loginThroughPage(account, "pw").getInt("ret"));
		assertEquals(-2, host.exec("{\"method\":\"get_userinfo\"}").getInt("ret"));
		// A URL whose answer is not the plugin's expected reply gives -2 as well.
		service.pthis.config.put("api_url", "https://weibo.example/bind/page?access_token=t");
		assertEquals(-2, host.exec("{\"method\":\"login\"}").getInt("ret"));
		assertEquals(-2, host.exec("{\"method\":\"get_userinfo\"}").getInt("ret"));
	}

	@Test
	public void getUserInfoBeforeAndAfterLogin() throws Exception {
		String account = "g" + System.nanoTime();
		Host host = started("{}", account);
		JSONObject before = host.exec("{\"method\":\"get_userinfo\"}");
		// Before any login the answer is -2 with error not_login.
		assertEquals(-2, before.getInt("ret"));
		assertEquals("not_login", before.getString("error"));
		int id = host.loginThroughPage(account, "pw").getJSONObject("data").getInt("id");
		JSONObject after = host.exec("{\"method\":\"get_userinfo\"}");
		assertEquals(0, after.getInt("ret"));
		assertEquals(id, after.getJSONObject("data").getInt("id"));
	}

	@Test
	public void payAnswersPayResultByTheBillingState() throws Exception {
		Host host = started("{}", "u" + System.nanoTime());
		JSONObject unpaid = host.pay("q1" + System.nanoTime());
		assertEquals("pay_result", unpaid.getString("method"));
		assertEquals(-2, unpaid.getInt("ret"));
		String order = "q2" + System.nanoTime();
		// Marks this order paid for the Alipay pay step; this relies on the plugin passing the
		// order id on as out_trade_no, otherwise the pay still answers -2.
		PayTask.setPaid(order);
		assertEquals(0, host.pay(order).getInt("ret"));
	}

	@Test
	public void exitGameWithContinueAnswersCancel() throws Exception {
		Host host = started("{}", "u" + System.nanoTime());
		host.plugin.exec("{\"method\":\"exit_game\"}", host);
		host.launch();
		// The negative button keeps the game running, which answers -2 with error cancel.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		JSONObject reply = host.reply();
		assertEquals(-2, reply.getInt("ret"));
		assertEquals("cancel", reply.getString("error"));
	}

	@Test
	public void getInfoListsMethodsAndResumeAfterDestroySetsUpAgain() throws Exception {
		Host host = started("{}", "u" + System.nanoTime());
		assertTrue(host.plugin.getInfo().contains("\"pay\",\"login\",\"logout\",\"exit_game\",\"set_userinfo\",\"get_userinfo\""));
		// onDestroy sets 360_init to 0 and onResume sets it back to 1.
		host.plugin.onDestroy("", host);
		assertEquals(0, service.pthis.config.getInt("360_init"));
		host.plugin.onResume("", host);
		assertEquals(1, service.pthis.config.getInt("360_init"));
	}
}
