/*
 * Exercises the payment channels against local servers: Alipay, the Weixin pay activity and web
 * page, coin pay through QcoinActivity, the recharge-order and pay-password broadcast path, and
 * RSA signature checks. setUp builds a host activity whose intent carries amount 600, order A1 and
 * token tok for the payers and tasks to use. End states reach the ends list as "STATE message"
 * through the shared StateCallback. await polls a condition while idling the main looper.
 */
package com.qihoo.gamecenter.sdk.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.calnolor.heepay.ui.activity.WelcomeActivity;
import com.fentenix.utils.RSAHelper;
import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.pay.PayStateManager;
import com.qihoo.gamecenter.sdk.pay.coinpay.CoinPayLauncher;
import com.qihoo.gamecenter.sdk.pay.password.PayPasswordSetter;
import com.qihoo.gamecenter.sdk.pay.task.GetRechargeOrderTask;
import com.qihoo.gamecenter.sdk.pay.utils.ActionListener;
import com.zentero.qcoinpay.QcoinActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    private final List<String> ends = new ArrayList<>();
    private final PayStateManager.StateCallback callback = (state, tradeId, msg) -> ends.add(state + " " + msg);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("amount", "600")
                .putExtra("app_order_id", "A1").putExtra("access_token", "tok")).setup().get();
    }

    /**
     * Public and static for PayTest. It polls up to 500 rounds of 20 ms, about ten seconds, and
     * fails unless the condition finally held.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    @Test
    public void alipayCancelsUntilPaidAndPaysAgainAfterAFinishedPay() throws Exception {
        AlipayPayer payer = new AlipayPayer();
        payer.pay(activity, "tok", callback);
        // Order A1 is not yet paid, so the first pay ends as CANCEL; after PayTask.setPaid, the
        // same payer instance pays again and ends in SUCCESS.
        await(() -> ends.size() == 1);
        assertEquals("CANCEL 用户中途取消支付操作", ends.get(0));
        PayTask.setPaid("A1");
        payer.pay(activity, "tok", callback);
        await(() -> ends.size() == 2);
        assertEquals("SUCCESS 支付成功", ends.get(1));
    }

    @Test
    public void weixinOrderOpensPayActivityWhoseResultsMapToStates() throws Exception {
        WeixinPayer payer = new WeixinPayer();
        payer.pay(activity, "tok", callback);
        Intent[] started = new Intent[1];
        // Waits for the pay activity; its tid extra must match the payer's tradeId.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(payer.tradeId, started[0].getStringExtra("tid"));
        // Result code 4, result code 0 with this transdata, and the back press on WelcomeActivity
        // must together yield exactly ONGOING, CANCEL and FAILURE in that order. They must also
        // finish the host activity.
        payer.resultCallback.onPayResult(4, null, "");
        payer.resultCallback.onPayResult(0, "transdata=a&sign=AAAA&signtype=RSA", "");
        Robolectric.buildActivity(WelcomeActivity.class, started[0]).setup().get().onBackPressed();
        assertEquals("[ONGOING 支付进行中, CANCEL 支付取消, FAILURE 支付取消]", ends.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openWeixinPayOpensWebPageOrToastsOffline() {
        // Online, the page is started as function 263 with the URL in WEBVIEW_LAYER_EXTRA_URL;
        // with no active network nothing starts and only a toast is shown.
        WeixinPayer.openWeixinPay(activity, false, "https://pay.example/wx.html");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(263, page.getIntExtra("function_code", 0));
        assertEquals("https://pay.example/wx.html", page.getStringExtra("WEBVIEW_LAYER_EXTRA_URL"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WeixinPayer.openWeixinPay(activity, false, "https://pay.example/wx.html");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinPayStartsQcoinActivityWithPayTokenAndOrder() throws Exception {
        // The started QcoinActivity must carry a token beginning with T and the app order id A1 as
        // its seckey extra.
        new CoinPayLauncher(activity, activity.getIntent(), callback).startPayFlow();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(QcoinActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra("token").startsWith("T"));
        assertEquals("A1", started[0].getStringExtra("seckey"));
    }

    @Test
    public void rechargeOrderAndPasswordSetterReportTheCoinPayBroadcastOnceOr65312Offline() {
        // Sets the account id and cookies before either task runs.
        AccountInfo.set("q1", new String[]{"Q=qt", "T=ts"});
        List<String> got = new ArrayList<>();
        ActionListener listener = (action, view, args) -> got.add(action + " " + Arrays.toString(args));
        GetRechargeOrderTask order = new GetRechargeOrderTask(activity, activity.getIntent());
        order.setCallback(listener);
        order.createOrder();
        // Each QcoinActivity is finished without a result.
        Robolectric.buildActivity(QcoinActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().finish();
        PayPasswordSetter setter = new PayPasswordSetter(activity);
        setter.setCallback(listener);
        setter.setPayPassword(false);
        Robolectric.buildActivity(QcoinActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().finish();
        shadowOf(Looper.getMainLooper()).idle();
        // One pay_state 700 broadcast on the package-name-plus-mg_is_caller action must reach the
        // listener as two 800 actions, with args [null] and then [], and no more.
        activity.sendBroadcast(new Intent(activity.getPackageName() + "mg_is_caller").putExtra("pay_state", 700));
        // With no active network, setPayPassword must report 65312 with argument 0.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setter.setPayPassword(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[800 [null], 800 [], 65312 [0]]", got.toString());
    }

    @Test
    public void rsaVerifiesOnlyTheSignedText() throws Exception {
        // Signs "transdata" with MD5withRSA and a fresh key pair. verify takes the Base64 X.509
        // public key and the Base64 signature, and a one-letter change in the text must fail.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("MD5withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("transdata".getBytes("UTF-8"));
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        assertTrue(RSAHelper.verify("transdata", key, sign));
        assertFalse(RSAHelper.verify("transdatb", key, sign));
    }
}
