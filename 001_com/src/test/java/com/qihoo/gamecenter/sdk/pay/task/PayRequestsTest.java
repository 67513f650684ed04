/*
 * Drives the pay request tasks end to end under Robolectric against StandInServer and PayServer:
 * each helper builds a task with a callback, executes it, then pumps the main looper until the
 * callback has stored an answer. confirm depends on bind, because a payment confirmation sends the
 * bind id that QueryCardNoTask returned for a card number, and result depends on confirm for its
 * order id. PayServer setters (paid flag, exchange codes, config) must be called before the task
 * that reads them. The last two tests feed parseResult hand-written JSON and check the card-info
 * builders directly.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.pay.bankcard.BankCardInfo;
import com.qihoo.gamecenter.sdk.pay.bankcard.BankCardUtils;
import com.qihoo.gamecenter.sdk.pay.config.PayConfig;
import com.qihoo.gamecenter.sdk.pay.util.PayTypeCache;

import java.util.Arrays;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.PayServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayRequestsTest {
	/**
	 * Robolectric application context shared by every task this test builds.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Order extras given to ConfirmPayTask, GetPayTypeTask and ResultTask; the token and user id
	 * extras match the values setUp installs.
	 */
	private final Intent order = new Intent().putExtra("access_token", "tok").putExtra("amount", "600").putExtra("qihoo_user_id", "q1");

	@Before
	public void setUp() throws Exception {
		// Each test starts StandInServer before any task sends a request.
		StandInServer.start();
		// Sets the current account to q1 with a null second argument, so the builders and tasks
		// see this user.
		AccountInfo.set("q1", null);
		SdkConfig.setUserToken("tok");
	}

	/**
	 * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each round so
	 * callbacks posted there run; slot 0 doubles as the done flag.
	 */
	private static Object[] await(Object[] got) throws Exception {
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails with the message answered if nothing arrived in time.
		assertNotNull("answered", got[0]);
		return got;
	}

	/**
	 * Runs a callback-style task with the given args and returns the result object its callback
	 * received.
	 */
	private Object call(Function<BaseTask.Callback, JsonRequestTask> task, String... args) throws Exception {
		Object[] got = new Object[2];
		// The result goes into slot 1 before the code goes into slot 0, because await stops as
		// soon as slot 0 is non-null; swapping them could return a null result.
		task.apply((code, msg, result) -> { got[1] = result; got[0] = code; }).execute(args);
		return await(got)[1];
	}

	private BankCardInfo bind(String cardNo) throws Exception {
		// Sends a null first argument together with card number and phone; the re-query in
		// cardNoGivesCardWithDefaultsAndUiFieldsInOrder passes only a bind id in that slot.
		return ((QueryCardNoTask.CardNoResult) call(cb -> new QueryCardNoTask(ctx, cb), null, cardNo, "13800000000")).getCardInfo();
	}

	private ConfirmPayTask.ConfirmResult confirm(boolean paid) throws Exception {
		// The paid flag must be set before the confirm request, since the server's answer depends
		// on it; the card is bound again on every call.
		PayServer.setPaid(paid);
		return (ConfirmPayTask.ConfirmResult) call(cb -> new ConfirmPayTask(ctx, order, cb), bind("4111111111111111").getBindId());
	}

	@Test
	public void confirmGivesOrderIdAndUnpaidIsRetryable() throws Exception {
		ConfirmPayTask.ConfirmResult r = confirm(true);
		assertTrue(r.isSuccess());
		assertFalse(r.getOrderId().isEmpty());
		// An unpaid confirm comes back as a retryable failure rather than a final one.
		r = confirm(false);
		assertFalse(r.isSuccess());
		assertTrue(r.isRetryable());
	}

	@Test
	public void cardNoGivesCardWithDefaultsAndUiFieldsInOrder() throws Exception {
		BankCardInfo card = bind("6222021234567890");
		assertEquals("7890", card.getCardLastNo());
		assertEquals("储蓄卡", card.getCardTypeName());
		assertEquals("13800000000", card.getCardPhone());
		assertFalse(card.isActive());
		assertEquals(300000, card.getLimit());
		assertEquals(500000, card.getMonthLimit());
		// Checks the order of these default fields inside toString, not only their values.
		assertTrue(card.toString().contains("highRisk=-1, limit=300000, dayLimit=500000"));
		assertEquals(Arrays.asList("accname", "idno", "card_pwd"), Arrays.asList(card.getUiFields()));
		// Querying again by bind id alone must give back an identical card.
		QueryCardNoTask.CardNoResult again = (QueryCardNoTask.CardNoResult) call(cb -> new QueryCardNoTask(ctx, cb), card.getBindId());
		assertEquals(card.toString(), again.getCardInfo().toString());
	}

	@Test
	public void setLimitThenQueryLimit() throws Exception {
		assertTrue(((SetLimitTask.SetLimitResult) call(cb -> new SetLimitTask(ctx, cb), "50000", "1")).isSuccess());
		// An amount of 123 is refused while 50000 is accepted, so the later query reports 50000.
		assertFalse(((SetLimitTask.SetLimitResult) call(cb -> new SetLimitTask(ctx, cb), "123", "1")).isSuccess());
		QueryLimitTask.LimitResult r = (QueryLimitTask.LimitResult) call(cb -> new QueryLimitTask(ctx, cb));
		assertEquals(50000, r.getPinAmount());
		assertTrue(r.isLimitSwitchOn());
		assertFalse(r.hasMobilePwdSet());
		assertArrayEquals(new long[] {20000, 50000, 100000}, r.getValidAmounts());
	}

	@Test
	public void couponExchangeGivesCouponOrNullWhenArgEmpty() throws Exception {
		// Registers code GIFT1 on the server so the exchange below can redeem it.
		PayServer.addExchangeCode("GIFT1", "5元券", 500);
		CouponExchangeTask.CouponResult r = (CouponExchangeTask.CouponResult) call(cb -> new CouponExchangeTask(ctx, cb, true), "q1", "tok", "GIFT1");
		assertTrue(r.isSuccess());
		assertEquals("5元券", r.getResult().name);
		assertEquals(500, r.getResult().amount);
		// An empty token yields a null result rather than a failure object, plus a log line under
		// tag CouponExchangeTask.
		assertNull(call(cb -> new CouponExchangeTask(ctx, cb, true), "q1", "", "GIFT1"));
		assertTrue(ShadowLog.getLogsForTag("CouponExchangeTask").stream().anyMatch(l -> l.msg.contains("access token is null")));
	}

	@Test
	public void configGivesEntriesAndChannels() throws Exception {
		// The config is stored under this app's key, so the request must send that same key as its
		// first argument.
		PayServer.setConfig(AppUtils.getAppKey(ctx), "{\"url\":\"https://mgame.example/act/1\",\"entries\":[{\"title\":\"t\",\"link\":\"l\"}],"
				+ "\"channels\":[{\"name\":\"n\",\"icon\":\"i\",\"url\":\"u\"}]}");
		GetConfigTask.ConfigResult r = (GetConfigTask.ConfigResult) call(cb -> new GetConfigTask(ctx, cb), AppUtils.getAppKey(ctx), "tok", "2");
		assertTrue(r.isSuccess());
		assertEquals("https://mgame.example/act/1", r.getUrl());
		assertEquals("l", r.getEntries()[0].getLink());
		assertEquals("u", r.getChannels()[0].getUrl());
	}

	private JSONObject payTypes() throws Exception {
		Object[] got = new Object[1];
		// GetPayTypeTask reports through onPostResult, so an anonymous subclass captures the raw
		// response string in slot 0.
		new GetPayTypeTask(ctx, order) {
			protected void onPostResult(String s) { got[0] = s; }
		}.execute((Object[]) new String[] {"1"});
		return new JSONObject((String) await(got)[0]);
	}

	@Test
	public void payTypesSendLastModifiedOnlyWhenCached() throws Exception {
		JSONObject all = payTypes();
		assertEquals("BANK_QUICKPAY", all.getJSONArray("data").getJSONObject(0).getString("type"));
		// Storing the server's last_modified makes the next request send it, and the server then
		// leaves out data.
		PayTypeCache.setLastModified(ctx, all.getLong("last_modified"));
		assertFalse(payTypes().has("data"));
	}

	private JSONObject result(String orderId) throws Exception {
		Object[] got = new Object[1];
		ResultTask task = new ResultTask(ctx, 1, order);
		// ResultTask answers through a listener instead of a BaseTask callback.
		task.setListener(s -> got[0] = s);
		task.execute((Object[]) new String[] {orderId});
		return new JSONObject((String) await(got)[0]);
	}

	@Test
	public void resultGivesListenerTheAnswer() throws Exception {
		String paid = confirm(true).getOrderId();
		assertEquals(paid, result(paid).getString("order_id"));
		// An unpaid order's result carries error code 600116.
		assertEquals(600116, result(confirm(false).getOrderId()).getInt("error_code"));
	}

	@Test
	public void bankCardBuildersCarryTheirFields() throws Exception {
		// Eleven strings map to JSON keys, while token and qid come from the account and token set
		// in setUp, not from the arguments.
		JSONObject full = new JSONObject(BankCardUtils.buildFullInfo(ctx, "b", "n", "a", "i", "p", "w", "e", "c", "bk", "bt", "ct"));
		assertEquals("tok", full.getString("token"));
		assertEquals("q1", full.getString("qid"));
		assertEquals("w", full.getString("card_pwd"));
		assertEquals("ct", full.getString("cardtype"));
		JSONObject signed = new JSONObject(BankCardUtils.buildSignedInfo(ctx, "b", "n", "p"));
		// The signed-card form carries neither the token nor a cvv2.
		assertFalse(signed.has("token") || signed.has("cvv2"));
		assertEquals("p", signed.getString("card_phone"));
		assertEquals(AppUtils.getAppKey(ctx), new JSONObject(BankCardUtils.buildDefaultInfo(ctx)).getString("app_key"));
	}

	@Test
	public void parsingRules() throws Exception {
		ConfirmPayTask confirm = new ConfirmPayTask(ctx, order, null);
		// Error code 600122 counts as retryable, and an empty object parses to a failure rather
		// than throwing.
		assertTrue(confirm.parseResult(new JSONObject("{\"error_code\":600122}")).isRetryable());
		assertFalse(confirm.parseResult(new JSONObject("{}")).isSuccess());
		long[] amounts = new QueryLimitTask(ctx, null).parseResult(new JSONObject("{\"error_code\":0,\"valid_amounts\":[100,\"x\"]}")).getValidAmounts();
		// A non-numeric entry in valid_amounts becomes -1 instead of failing the whole list.
		assertArrayEquals(new long[] {100, -1}, amounts);
		QueryCardNoTask.CardNoResult card = new QueryCardNoTask(ctx, null).parseResult(new JSONObject("{\"error_code\":1,\"error_msg\":\"m\",\"bindid\":\"b\",\"cardlastno\":\"1\"}"));
		assertEquals("m", card.getMessage());
		// A non-zero error_code gives no card even when bind fields are present; only the message
		// comes through.
		assertNull(card.getCardInfo());
		assertFalse(new CouponExchangeTask(ctx, null, true).parseResult(new JSONObject("{}")).isSuccess());
		PayConfig.setFromJson("{\"timeout\":5000,\"retryCount\":2}");
		// Invalid JSON is ignored, leaving the earlier timeout and retry count in place.
		PayConfig.setFromJson("not json");
		assertEquals(5000, PayConfig.getTimeout());
		assertEquals(2, PayConfig.getRetryCount());
	}
}
