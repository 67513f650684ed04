/*
 * Drives the pay screen, function 1025, through Matrix.invokeActivity and ContainerActivity. It
 * clicks views by their visible text and reads the JSON error_code answered to the game. The cases
 * cover which pay list or pay centre is shown for an amount and pay_type_definition, and a missing
 * amount. They also cover Alipay paid and unpaid, coin pay against a pay password set on the
 * coin-pay server, the back dialog, and login expiry on the partner channel or through a new
 * intent.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.pay.channel.PayChannelsTest;
import com.qihoo.gamecenter.sdk.pay.config.PayConfig;
import com.qihoo.gamecenter.sdk.pay.view.PayCenter;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.payview.page.QcoinPagesTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CoinPayServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final List<String> answers = new ArrayList<>();
    private ContainerActivity screen;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Sets a user token for every test; open also passes access_token tok.
        SdkConfig.setUserToken("tok");
    }

    /** Q360Plugin's pay extras, as Matrix.invokeActivity starts them. */
    private ActivityController<ContainerActivity> open(String amount, String... definitions) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Matrix.init(host);
        Intent intent = new Intent(host, ContainerActivity.class).putExtra("function_code", 1025).putExtra("screen_orientation", true)
                .putExtra("qihoo_user_id", "1").putExtra("access_token", "tok").putExtra("product_name", "gem")
                .putExtra("app_order_id", "O" + amount).putExtra("amount", amount);
        if (definitions.length > 0) {
            intent.putExtra("pay_type_definition", definitions);
        }
        Matrix.invokeActivity(host, intent, answers::add);
        ActivityController<ContainerActivity> c = Robolectric.buildActivity(ContainerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        screen = c.get();
        // Waits for the 立即支付 button only when an amount is given and the partner channel is off,
        // the cases where the tests need it.
        if (amount != null && !SdkConfig.isPartnerChannel()) {
            PayChannelsTest.await(() -> find(screen.getWindow().getDecorView(), "立即支付") != null);
        }
        return c;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * none matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(String text) {
        // Searches the latest dialog while it is showing, otherwise the pay screen; a missing text
        // makes find return null and the click throw NullPointerException.
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
        find(root, text).performClick();
    }

    private int answer() throws Exception {
        // Waits for exactly one answer and removes it, so each call reads the next answer.
        PayChannelsTest.await(() -> answers.size() == 1);
        return new org.json.JSONObject(answers.remove(0)).getInt("error_code");
    }

    @Test
    public void quickPayWithinItsMaximumOrBiAloneShowThePayListElseThePayCentre() throws Exception {
        PayConfig.setRetryCount(2);
        open("600");
        // The retry count set before opening must be unchanged afterwards.
        assertEquals(2, PayConfig.getRetryCount());
        // Amount 600 shows the quick list with 其他支付方式 and no Alipay, while 300001 shows the pay
        // centre with Alipay. A single ALIPAY definition removes 其他支付方式, and 360bi alone shows
        // 360币.
        assertNotNull(find(screen.getWindow().getDecorView(), "其他支付方式"));
        assertNull(find(screen.getWindow().getDecorView(), "支付宝"));
        open("300001");
        assertNotNull(find(screen.getWindow().getDecorView(), "支付宝"));
        open("600", "ALIPAY");
        assertNull(find(screen.getWindow().getDecorView(), "其他支付方式"));
        open("600", "360bi");
        assertNotNull(find(screen.getWindow().getDecorView(), "360币"));
        assertNull(find(screen.getWindow().getDecorView(), "其他支付方式"));
    }

    @Test
    public void noAmountChosenToastsAndSendsNothing() throws Exception {
        open(null);
        // Without an amount, 立即支付 only toasts. Cancelling the amount dialog and choosing 继续支付 must
        // show it again, and nothing is answered.
        click("立即支付");
        assertEquals("请选择支付金额", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        Dialog amounts = ShadowDialog.getLatestDialog();
        amounts.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        click("继续支付");
        assertTrue(amounts.isShowing());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void alipayAnswersZeroOnlyWhenPaid() throws Exception {
        open("600");
        click("其他支付方式");
        PayChannelsTest.await(() -> find(screen.getWindow().getDecorView(), "支付宝") != null);
        click("支付宝");
        click("立即支付");
        // Order O600 is unpaid, so Alipay answers -1; after O300001 is marked paid, paying it
        // answers 0.
        assertEquals(-1, answer());
        PayTask.setPaid("O300001");
        open("300001");
        click("支付宝");
        click("立即支付");
        assertEquals(0, answer());
    }

    @Test
    public void coinPayChecksThePayPasswordOfThePayScreensUser() throws Exception {
        CoinPayServer server = new CoinPayServer();
        // Registers server answers for the SMS and the password setup for qid 1, the qihoo_user_id
        // the screen opens with, making 135790 that user's pay password.
        server.answer("/sms/send", Map.of("mobile", "13600000001"), "");
        server.answer("/pwd/set", Map.of("qid", "1", "mobile", "13600000001", "code", CoinPayServer.smsCode("13600000001"), "pwd", "135790"), "");
        open("600", "360bi");
        click("立即支付");
        Intent[] started = new Intent[1];
        PayChannelsTest.await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        QcoinActivity coin = Robolectric.buildActivity(QcoinActivity.class, started[0]).setup().get();
        QcoinPagesTest.type(coin, "246810");
        // A wrong password must toast 支付密码错误; the right one must show the order number taken from
        // the seckey extra.
        PayChannelsTest.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        QcoinPagesTest.type(coin, "135790");
        PayChannelsTest.await(() -> find(coin.getWindow().getDecorView(), "订单号：" + started[0].getStringExtra("seckey")) != null);
    }

    @Test
    public void backThenExitAnswersMinusOneAndContinueStays() throws Exception {
        open("300001");
        // The first back press offers 继续支付, which keeps the screen. The second back press leads to
        // 退出, which answers -1 and finishes the screen.
        screen.onBackPressed();
        click("继续支付");
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        click("退出");
        assertEquals(-1, answer());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invalidTokenOnPartnerChannelAnswersLoginExpired() throws Exception {
        // Turns on partner_channel in the app metadata; the test expects token tok to be rejected
        // there, with a dialog whose 确定 answers 4010201.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
                .putBoolean("partner_channel", true);
        open("600");
        PayChannelsTest.await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        click("确定");
        assertEquals(4010201, answer());
    }

    @Test
    public void loginExpiredIntentAnswersItsCode() throws Exception {
        // A new intent with action_code 4010201 shows the login-expired dialog, and confirming it
        // answers that same code.
        open("600").newIntent(new Intent().putExtra("action_code", 4010201));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录已失效,请重新登录"));
        click("确定");
        assertEquals(4010201, answer());
    }
}
