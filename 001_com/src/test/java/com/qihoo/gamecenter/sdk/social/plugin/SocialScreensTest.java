/*
 * Opens the social screens through Matrix.invokeActivity and checks what ContainerActivity shows
 * and what it answers when left. logIn submits 24 friends scoring 0 to 230, four other players
 * scoring 5000 and the user u1 scoring 1000 over HTTP, then makes u1 the current account. open
 * builds a host activity, lets Matrix start ContainerActivity from it and builds that started
 * intent as the screen, so answers receives whatever the screen reports back. waitFor pumps the
 * main looper until asynchronous loads fill the adapters, and some tests reach private members by
 * reflection to drive rank bands and countdown text directly.
 */
package com.qihoo.gamecenter.sdk.social.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.RankItem;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.top.FriendRankAdapter;
import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.top.TopFriendListControl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {
	/**
	 * Collects each JSON answer the screen sends back to its caller, in arrival order.
	 */
	private final List<String> answers = new ArrayList<String>();
	private final Context context = RuntimeEnvironment.getApplication();
	private Activity screen;

	@Before
	public void logIn() throws Exception {
		StandInServer.start();
		StringBuilder friends = new StringBuilder("f0");
		// For i 0..23 the players are friends f0..f23 scoring 0..230; for i 24..27 they are
		// g24..g27 scoring 5000, which outrank u1 globally but are not listed as friends.
		for (int i = 0; i < 28; i++) {
			String qid = (i < 24 ? "f" : "g") + i;
			submit("qid=" + qid + "&nick=n" + i + "&score=" + (i < 24 ? 10 * i : 5000));
			// Only friends are appended; since the builder already starts with f0, f0 is listed
			// twice, and the invite count checked later is still 24.
			friends.append(i < 24 ? "," + qid : "");
		}
		submit("qid=u1&nick=me&score=1000&friends=" + friends);
		AccountInfo.set("u1", new String[] {"Q=q", "T=t"});
		SdkConfig.setUserToken("token-u1");
	}

	private void submit(String query) {
		// Each submit must get errno 0 back, or setup fails.
		assertTrue(HttpRequester.getInstance(context).get("https://rank.example/rank/submit?" + query).contains("\"errno\":0"));
	}

	private void open(int code) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// answers::add receives the screen's reply when it closes.
		Matrix.invokeActivity(host, new Intent(host, ContainerActivity.class).putExtra("function_code", code), answers::add);
		// The host only records the start request, so the started intent is taken from its shadow
		// and built into a real ContainerActivity.
		screen = Robolectric.buildActivity(ContainerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Gives up after 15 s; the looper is idled each round so results delivered on the main
		// thread get applied.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	private static FriendRankAdapter adapter(ListView list) {
		// The lists carry header or footer views, so the adapter is unwrapped from
		// HeaderViewListAdapter.
		return (FriendRankAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void leaderboardPagesExpandsRowsAndAnswersInviteCount() throws Exception {
		open(ContainerActivity.FUNCTION_TOP_FRIEND_LIST);
		FriendRankAdapter friends = adapter(list(10000040)), global = adapter(list(20000040));
		// Both lists first show 20 rows, although the friend list holds 25 players (u1 plus 24
		// friends) and the global list 29.
		waitFor(() -> friends.getCount() == 20 && global.getCount() == 20);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(10000040).getRootView().findViewById(android.R.id.content)).getChildAt(0);
		// The view nested inside the second child of the root holds exactly two tabs.
		assertEquals(2, ((ViewGroup) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getChildCount());
		// u1 scores 1000, above every friend's 0..230, so it heads the friend list.
		assertEquals("u1", ((RankItem) friends.getItem(0)).userId);
		assertTrue(text(10000075).matches("好友排行数据将在 \\d+天\\d+小时\\d+分钟 后重置"));
		// Globally the four 5000 scores sit above u1's 1000, so u1 is fifth.
		assertEquals("您的排名：No.5 你这么厉害，你爸妈知道吗？！", text(20000062));

		// Clicking view 10000034 and giving the looper 600 ms brings the friend list from 20 rows
		// to all 25.
		screen.findViewById(10000034).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> friends.getCount() == 25);
		// The last row is f0 with score 0 at rank 25, and once everything is loaded the footer is
		// gone.
		assertEquals(25, ((RankItem) friends.getItem(24)).rank);
		assertEquals("f0", ((RankItem) friends.getItem(24)).userId);
		assertEquals(0, list(10000040).getFooterViewsCount());

		ListView list = list(10000040);
		View row = friends.getView(3, null, list);
		// A row click expands that row and records its user id; a fresh getView then shows its
		// detail, and a second click collapses it and clears the id.
		list.performItemClick(row, 3, 3);
		assertEquals(friends.getHolder(row).item.userId, friends.getExpandedId());
		assertEquals(View.VISIBLE, friends.getHolder(friends.getView(3, null, list)).detail.getVisibility());
		list.performItemClick(row, 3, 3);
		assertNull(friends.getExpandedId());

		// Leaving answers errno 0, errmsg finish and 24 invites, and finishes the activity.
		screen.onBackPressed();
		JSONObject answer = new JSONObject(answers.get(0));
		assertEquals(0, answer.getInt("errno"));
		assertEquals("finish", answer.getString("errmsg"));
		assertEquals(24, answer.getInt("invite_count"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void leaderboardShowsEmptyViewWhenLoggedOut() {
		// With no account the empty view 10000041 shows and neither list's error view does.
		AccountInfo.set(null, null);
		open(ContainerActivity.FUNCTION_TOP_FRIEND_LIST);
		assertEquals(View.VISIBLE, screen.findViewById(10000041).getVisibility());
		assertEquals(View.GONE, screen.findViewById(10000042).getVisibility());
		assertEquals(View.GONE, screen.findViewById(20000042).getVisibility());
	}

	@Test
	public void leaderboardShowsNetworkErrorOffline() {
		// A null active network makes both lists show the retry text and drops the footer.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(ContainerActivity.FUNCTION_TOP_FRIEND_LIST);
		assertEquals("网络不给力，点击重试", text(10000042));
		assertEquals("网络不给力，点击重试", text(20000042));
		assertEquals(0, list(10000040).getFooterViewsCount());
	}

	/**
	 * Sets a private String field of TopFriendListControl and invokes a private no-arg method, so
	 * a rank or countdown can be rendered without server data.
	 */
	private static Object call(Object control, String field, String value, String method) throws Exception {
		Field f = TopFriendListControl.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(control, value);
		Method m = TopFriendListControl.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(control);
	}

	@Test
	public void rankBarBandsAndCountdownSplit() throws Exception {
		AccountInfo.set(null, null);
		open(ContainerActivity.FUNCTION_TOP_FRIEND_LIST);
		Field f = ContainerActivity.class.getDeclaredField("control");
		f.setAccessible(true);
		Object control = f.get(screen);
		// Each pair is a rank and the start of its message; ranks on both sides of each edge (3/4,
		// 10/11, 20/21, 50/51, 100/101) check where the text changes.
		String[][] bands = {{"3", "狂拽"}, {"4", "你这么"}, {"10", "你这么"}, {"11", "距离"}, {"20", "距离"}, {"21", "小有"},
				{"50", "小有"}, {"51", "还不错"}, {"100", "还不错"}, {"101", "您尚未"}};
		for (String[] band : bands) {
			call(control, "secondRank", band[0], "updateSecondRank");
			assertTrue(band[0], text(20000062).startsWith("您的排名：No." + band[0] + " " + band[1]));
		}
		// Rank 0 drops the No. prefix and shows only the message also used past rank 100.
		call(control, "secondRank", "0", "updateSecondRank");
		assertEquals("您尚未上榜，继续努力吧～", text(20000062));
		// The countdown text is inserted verbatim into the reset sentence.
		call(control, "countdownText", "1天02小时30分钟", "updateFirstCountdown");
		assertEquals("好友排行数据将在 1天02小时30分钟 后重置", text(10000075));
	}

	/**
	 * The second child of each row, inside the second child of the content root, is that row's
	 * toggle image.
	 */
	private ImageView toggle(int row) {
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		ViewGroup rows = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		return (ImageView) ((ViewGroup) rows.getChildAt(row)).getChildAt(1);
	}

	private static int color(ImageView view) {
		// Toggle state is read from the drawable color, as on and off use different colors.
		return ((ColorDrawable) view.getDrawable()).getColor();
	}

	@Test
	public void settingsShowStoredTogglesAndReportOnlyTheFlippedOne() throws Exception {
		// Stores contacts on and add-nick off before the screen opens and reads them.
		PrefUtils.get(context).edit().putBoolean("contacts_authorized", true).putBoolean("add_nick_authorized", false).commit();
		open(ContainerActivity.FUNCTION_INVITE_FRIEND_SETTING);
		int on = color(toggle(0));
		// Row 0 shows the stored true and row 2 the stored false, so their colors differ.
		assertFalse(on == color(toggle(2)));
		toggle(2).performClick();
		assertEquals(on, color(toggle(2)));
		screen.onBackPressed();
		JSONObject data = new JSONObject(answers.get(0)).getJSONObject("data");
		assertFalse(data.getBoolean("contactsSettingChanged"));
		// Only the flipped add-nick setting is reported changed, and its new value has been saved.
		assertTrue(data.getBoolean("addNickSettingChanged"));
		assertTrue(PrefUtils.get(context).getBoolean("add_nick_authorized", false));
	}
}
