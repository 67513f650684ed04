/*
 * Exercises support helpers: forum pages and browser launching, game-setting fetch into SdkCache,
 * bind and share flows through Matrix.execute, WebView utilities and the login-finish broadcast.
 * Most tests start from a plain host activity built in setUp, read the intents it starts through
 * its shadow, and use leavePage to build the started ContainerActivity and back out of it, which
 * is what produces the callback answer. await polls a condition for about 5 s while idling the
 * main looper. A browser is simulated by registering an activity with an https VIEW filter in the
 * shadow package manager.
 */
package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.web.WebViewUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.pay.loginbridge.LoginFinishBroadcaster;
import com.qihoo.gamecenter.sdk.support.bbs.BBSHelper;
import com.qihoo.gamecenter.sdk.support.cache.SdkCache;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinManager;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionNoticeManager;
import com.qihoo.gamecenter.sdk.support.gamesetting.GameSettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SupportHelpersTest {
	private final List<String> answers = new ArrayList<String>();
	private Activity host;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// A fresh host activity per test, so started-intent queues do not carry over between
		// tests.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		boolean ok = false;
		// Up to 250 checks 20 ms apart, about 5 s; the assignment inside the condition keeps the
		// last answer for the assertion.
		for (int i = 0; i < 250 && !(ok = done.call()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ok);
	}

	private void addBrowser(String pkg) {
		// The activity name is derived from the package, so each browser needs only its package.
		ComponentName browser = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(host.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	private Intent awaitStarted() throws Exception {
		Intent[] got = new Intent[1];
		// Started intents are popped from the queue, so each call consumes one.
		await(() -> (got[0] = shadowOf(host).getNextStartedActivity()) != null);
		return got[0];
	}

	/** Leaves a web page of ContainerActivity the way the user does. */
	private void leavePage(Intent page) {
		// A back press on a freshly set-up page runs the same exit path as a user leaving, which
		// sends the caller's answer.
		Robolectric.buildActivity(ContainerActivity.class, page).setup().get().onBackPressed();
	}

	@Test
	public void startBbsOpensForumPageAndAnswersCallbackOnLeaving() throws Exception {
		BBSHelper.startBbsWithCallback(host, new Intent(), "https://support.example/forum/k", "game", answers::add);
		Intent page = shadowOf(host).getNextStartedActivity();
		// The helper starts ContainerActivity with function code 2049 and the given page URL.
		assertEquals(2049, page.getIntExtra("function_code", 0));
		assertEquals("https://support.example/forum/k", page.getStringExtra("page_url"));
		leavePage(page);
		assertEquals("finish", new JSONObject(answers.get(0)).getString("errmsg"));
	}

	@Test
	public void openBbsOpensForumLoginUrlWithRdInFirstBrowserThatTakesIt() throws Exception {
		SdkConfig.setUserToken("bbs-token");
		addBrowser("com.android.chrome");
		// openBbs completes asynchronously, so the started intent is awaited rather than read at
		// once.
		BBSHelper.openBbs(host, null);
		Intent view = awaitStarted();
		assertEquals("com.android.chrome", view.getPackage());
		String url = view.getDataString();
		// The login URL carries the user token and the URL-encoded forum address as destUrl.
		assertTrue(url, url.startsWith("https://login.example/intf?access_token=bbs-token&destUrl=https%3A%2F%2Fsupport.example%2Fforum%2F"));
		// It must end with the login method name and an rd parameter made of word characters.
		assertTrue(url, url.matches(".*method=CommonAccount.loginToBrowser&rd=\\w+$"));
	}

	@Test
	public void openBbsFallsBackWhenUserInfoFailsAndToastsWhenNoBrowser() throws Exception {
		// With no token the user info step fails, and openBbs falls back to the mobile forum
		// address.
		SdkConfig.setUserToken(null);
		addBrowser("com.UCMobile");
		BBSHelper.openBbs(host, null);
		assertEquals("https://mgame.example/internal/mobile_go?type=forum&app_key=d3236dedb05d4450", awaitStarted().getDataString());
		boolean[] finished = new boolean[1];
		// No browser takes an ftp URL, so a toast shows and the finish callback runs 2000 ms
		// later: not after 1999 ms, but after one more.
		BBSHelper.openBrowser(host, "ftp://nowhere.example/x", () -> finished[0] = true);
		assertEquals("网址打开失败~", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(1999, MILLISECONDS);
		assertFalse(finished[0]);
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertTrue(finished[0]);
		// An https URL opens in the registered browser and this callback is not run.
		BBSHelper.openBrowser(host, "https://support.example/x", () -> finished[0] = false);
		assertEquals("https://support.example/x", shadowOf(host).getNextStartedActivity().getDataString());
		assertFalse(finished[0]);
	}

	@Test
	public void fetchGameSettingStoresSettingsOnlineOnly() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// Offline nothing is fetched; the 300 ms sleep gives any background work time to land
		// before checking the cache stays empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		GameSettingHelper.fetchGameSetting(host);
		Thread.sleep(300);
		assertTrue(android.text.TextUtils.isEmpty(SdkCache.getForumUrl(host)));
		// Restoring the saved network info lets the second fetch store the forum URL.
		shadowOf(cm).setActiveNetworkInfo(online);
		GameSettingHelper.fetchGameSetting(host);
		await(() -> "https://support.example/forum/d3236dedb05d4450".equals(SdkCache.getForumUrl(host)));
	}

	private Intent weibo(int code, String token) {
		return new Intent().putExtra("function_code", code).putExtra("access_token", token).putExtra("share_content", "hi");
	}

	@Test
	public void bindCheckOpensBindPageWhoseLeavingAnswersStatusOneOnlyOnceBound() throws Exception {
		// The first check finds no binding, so the bind page opens with function code 2071 and
		// leaving it answers without a status.
		Matrix.execute(host, weibo(ContainerActivity.FUNCTION_WEIBO_CHECK_BIND, "bind-token"), answers::add);
		Intent page = awaitStarted();
		assertEquals(2071, page.getIntExtra("function_code", 0));
		leavePage(page);
		await(() -> answers.size() == 1);
		assertFalse(new JSONObject(answers.get(0)).getJSONObject("data").has("status"));
		Matrix.execute(host, weibo(ContainerActivity.FUNCTION_WEIBO_CHECK_BIND, "bind-token"), answers::add);
		page = awaitStarted();
		// Requesting the page's bind URL binds the token on the server, so leaving this time
		// answers status 1.
		assertNotNull(HttpRequester.getInstance(host).get(page.getStringExtra("weibo_bind_url")));
		leavePage(page);
		await(() -> answers.size() == 2);
		assertEquals(1, new JSONObject(answers.get(1)).getJSONObject("data").getInt("status"));
	}

	@Test
	public void shareSharesWhenBoundPassesBindAnswerOtherwiseAnd400OnNoResponse() throws Exception {
		// An unbound share opens the bind page; leaving it passes on the bind answer with empty
		// data.
		Matrix.execute(host, weibo(ContainerActivity.FUNCTION_WEIBO_SHARE, "share-token"), answers::add);
		Intent page = awaitStarted();
		leavePage(page);
		await(() -> answers.size() == 1);
		assertEquals("{\"errno\":0,\"errmsg\":\"ok\",\"data\":{}}", answers.get(0));
		// Fetching the bind URL binds the token so the next share goes straight through.
		HttpRequester.getInstance(host).get(page.getStringExtra("weibo_bind_url"));
		Matrix.execute(host, weibo(ContainerActivity.FUNCTION_WEIBO_SHARE, "share-token"), answers::add);
		await(() -> answers.size() == 2);
		assertEquals("hi", new JSONObject(answers.get(1)).getJSONObject("data").getString("text"));
		// With empty share content the answer carries errno 400.
		Matrix.execute(host, weibo(ContainerActivity.FUNCTION_WEIBO_SHARE, "share-token").putExtra("share_content", ""), answers::add);
		await(() -> answers.size() == 3);
		assertEquals(400, new JSONObject(answers.get(2)).getInt("errno"));
	}

	@Test
	public void webViewUtilSyncsCookiesLoadsAndDestroysRealWebView() {
		CookieManager.getInstance().setCookie("https://support.example/", "Q=1");
		// A cookie set for the URL counts as synced until clearCookies removes it.
		assertTrue(WebViewUtil.hasSyncedCookie("https://support.example/"));
		WebViewUtil.clearCookies(host);
		assertFalse(WebViewUtil.hasSyncedCookie("https://support.example/"));
		FrameLayout parent = new FrameLayout(host);
		WebView webView = new WebView(host);
		parent.addView(webView);
		WebViewUtil.loadUrl(webView, "https://support.example/page");
		assertEquals("https://support.example/page", shadowOf(webView).getLastLoadedUrl());
		// destroyWebView detaches the view from its parent as well as destroying it.
		WebViewUtil.destroyWebView(webView);
		assertEquals(0, parent.getChildCount());
		assertTrue(shadowOf(webView).wasDestroyCalled());
	}

	@Test
	public void loginFinishDisablesBothManagersAndBroadcasts() {
		// Finishing login disables both competition managers and broadcasts action_login_finish
		// with the host package name.
		new LoginFinishBroadcaster().onLoginFinished(host);
		assertFalse(CompetitionBulletinManager.getInstance().isEnabled());
		assertFalse(CompetitionNoticeManager.getInstance().isEnabled());
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("action_login_finish", sent.getAction());
		assertEquals(host.getPackageName(), sent.getStringExtra("packagename"));
	}
}
