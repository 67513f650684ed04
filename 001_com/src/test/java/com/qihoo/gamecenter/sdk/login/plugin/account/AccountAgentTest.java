/*
 * Tests AccountAgent.startAuth and doAuth. setUp signs up a fresh account with password pw. The
 * tests then sign in with the password bad and read the errno of the first result, which shows
 * whether the typed credentials or a remembered account were used. The last startAuth argument
 * decides whether the answer comes before startAuth returns or is left for doAuth to resume.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.account.auth.AuthListener;
import com.qihoo.gamecenter.sdk.login.plugin.LoginTasksTest;
import com.qihoo.gamecenter.sdk.login.plugin.account.model.AccountInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountAgentTest {
	private final List<AccountInfo> results = new ArrayList<AccountInfo>();
	private final String account = "a" + System.nanoTime();
	private AccountAgent agent;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		agent = new AccountAgent(host, new Intent());
		agent.startAuth(LoginManager.answer(host, r -> { }), request(LoginRequest.TYPE_REGISTER, "pw"), false, true);
	}

	private LoginRequest request(int type, String password) {
		return new LoginRequest(type, account, password, null);
	}

	private int signIn(int type, boolean override) {
		// Cleared so get(0) is this call's result; with the last argument true it must already be
		// there when startAuth returns.
		results.clear();
		agent.startAuth(results::add, request(type, "bad"), override, true);
		return results.get(0).errno;
	}

	@Test
	public void listenerPicksRememberedAccountUnlessOverriddenOrRegistering() {
		// Without a listener, the bad password fails with 1000. Once a listener is set, the same
		// login answers 0. Overriding forces 1000 again, and signing up the existing account gives
		// 1001.
		assertEquals(1000, signIn(LoginRequest.TYPE_LOGIN, false));
		agent.setListener(new AuthListener() { });
		assertEquals(0, signIn(LoginRequest.TYPE_LOGIN, false));
		assertEquals(1000, signIn(LoginRequest.TYPE_LOGIN, true));
		assertEquals(1001, signIn(LoginRequest.TYPE_REGISTER, false));
	}

	@Test
	public void doAuthResumesOnlyTheLastAsyncStart() throws Exception {
		// Both starts so far finished at once, so each doAuth answers immediately; the second
		// answer must be null.
		agent.doAuth(results::add);
		agent.startAuth(r -> { }, request(LoginRequest.TYPE_LOGIN, "pw"), false, true);
		agent.doAuth(results::add);
		assertEquals(2, results.size());
		assertNull(results.get(1));
		// Passing false leaves this start pending, so the next doAuth resumes it and answers errno
		// 0 later, hence the await.
		agent.startAuth(r -> { }, request(LoginRequest.TYPE_LOGIN, "pw"), false, false);
		List<AccountInfo> resumed = new ArrayList<AccountInfo>();
		agent.doAuth(resumed::add);
		assertEquals(0, LoginTasksTest.await(resumed).errno);
	}
}
