/*
 * Runs the login functions end to end through Matrix.execute against a sign-in server. Function
 * 265 is called with a new account and password, 257 logs in or auto-logs-in, 267 logs in with an
 * issued code, and 266 is the channel login. Each call builds a ContainerActivity intent from
 * string extras and waits, idling the main looper, for the first JSON answer. The account name
 * comes from System.nanoTime for each test instance, so sign-ups do not collide with accounts left
 * by earlier tests.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SignInServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTasksTest {
	private Activity host;
	private final String account = "u" + System.nanoTime();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Matrix.init must run with the host before any execute; channelLoginOnlyOnPartnerChannel
		// calls it again after changing the app metadata.
		Matrix.init(host);
	}

	/**
	 * Public and static so AccountAgentTest can reuse it. It waits up to 1000 rounds of 10 ms,
	 * then takes the first answer; if none arrived, get(0) throws IndexOutOfBoundsException.
	 */
	public static <T> T await(List<T> answers) throws Exception {
		for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return answers.get(0);
	}

	private JSONObject exec(int code, String... extras) throws Exception {
		Intent intent = new Intent(host, ContainerActivity.class).putExtra("function_code", code);
		// Extras are read as key and value pairs, so an odd count would fail on extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		List<String> answers = new ArrayList<String>();
		Matrix.execute(host, intent, answers::add);
		return new JSONObject(await(answers));
	}

	private String token(JSONObject answer) throws Exception {
		// The whole answer is the assertion message, so a failed login shows the server's error
		// text.
		assertEquals(answer.toString(), 0, answer.getInt("errno"));
		return answer.getJSONObject("data").getString("access_token");
	}

	@Test
	public void registerThenAutoLoginAnswersAcceptedTokenAndBroadcasts() throws Exception {
		String user = SignInServer.userOf(token(exec(265, "account", account, "password", "pw")));
		// Called without account extras, so this login can only come from state left by the
		// preceding sign-up.
		String token = token(exec(257));
		assertEquals(user, SignInServer.userOf(token));
		assertEquals(user, AccountInfo.getQihooUserId());
		// The second cookie must be the T= one, and the first broadcast sent must be the
		// login-finished action.
		assertTrue(AccountInfo.getQtCookies()[1].startsWith("T="));
		assertEquals("action_login_finish", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void wrongPasswordAnswersErrnoWithErrmsg() throws Exception {
		token(exec(265, "account", account, "password", "pw"));
		JSONObject answer = exec(257, "account", account, "password", "bad");
		assertNotEquals(0, answer.getInt("errno"));
		assertTrue(answer.getString("errmsg").length() > 0);
	}

	@Test
	public void failedAutoLoginShowsPageThatKeepsFailuresAndAnswersCancelOnClose() throws Exception {
		// A stale saved token makes auto-login fail, and show_dlg_on_failed_autologin asks for the
		// login page instead of an immediate answer.
		PrefUtils.get(host).edit().putString("login_access_token", "stale").apply();
		Intent intent = new Intent(host, ContainerActivity.class).putExtra("function_code", 257).putExtra("show_dlg_on_failed_autologin", true);
		List<String> answers = new ArrayList<String>();
		Matrix.execute(host, intent, answers::add);
		// Waits for the login page to be started rather than for an answer.
		for (int i = 0; i < 1000 && shadowOf(host).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// Assumes the form's children in order: 0 closes, 1 is the account field and 3 submits.
		// Submitting with only the account filled in must fail with a toast.
		ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(account);
		form.getChildAt(3).performClick();
		for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A failed submit must neither answer nor close the page; only closing answers, with errno
		// -1.
		assertTrue(answers.isEmpty() && !page.isFinishing());
		form.getChildAt(0).performClick();
		assertEquals(-1, new JSONObject(answers.get(0)).getInt("errno"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void codeLoginLogsInWithIssuedCode() throws Exception {
		String token = token(exec(265, "account", account, "password", "pw"));
		// Fetches a login code for the new token straight from the server.
		String code = new JSONObject(HttpRequester.getInstance(host).get("https://login.example/code?access_token=" + token))
				.getJSONObject("data").getString("code");
		assertEquals(SignInServer.userOf(token), SignInServer.userOf(token(exec(267, "code", code))));
		// Reusing the same code must fail, so a code logs in only once.
		assertNotEquals(0, exec(267, "code", code).getInt("errno"));
	}

	@Test
	public void channelLoginOnlyOnPartnerChannel() throws Exception {
		token(exec(265, "account", account, "password", "pw"));
		// Channel login is refused until partner_channel is set in the app metadata and
		// Matrix.init runs again.
		assertNotEquals(0, exec(266, "account", account, "password", "pw").getInt("errno"));
		ApplicationInfo app = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo;
		app.metaData.putBoolean("partner_channel", true);
		Matrix.init(host);
		token(exec(266, "account", account, "password", "pw"));
	}
}
