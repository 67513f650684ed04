/*
 * Drives the Qcoin pay pages under Robolectric, most of them in both portrait and landscape: each
 * test builds a QcoinActivity, finds views by their text or hint with a recursive search, types on
 * the secure keyboard by clicking keys tagged with each character, and pumps the main looper until
 * an expected view or server answer appears. The test object is itself the PayCallback given to
 * several pages, so clickSetPwd and clickRequestSMSCode append their comma-joined arguments to
 * calls, which later assertions compare as a whole list. Flows started through QcoinUtil are
 * caught as the caller activity's next started intent and replayed into a fresh QcoinActivity.
 * Their end results arrive as broadcasts on the caller's package name plus mg_is_caller.
 */
package com.zentero.qcoinpay.payview.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.CoinPayServer.smsCode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.safepay.keyboard.TokenKeyboardView;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinUtil;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.common.CommonStrings;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CoinPayServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QcoinPagesTest implements PayCallback {
    /**
     * Robolectric qualifier strings; looping over both builds each layout variant of a page and
     * runs the same checks on it.
     */
    private static final String[] ORIENTATIONS = {"port", "land"};
    /**
     * Callback log in call order; JUnit makes a new test instance for each test method, so it
     * starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Back requests are ignored, so only the two click callbacks leave a trace in calls.
     */
    public void goBack(String className, int code) {
    }

    /**
     * Recorded as account,pwd,type,code, e.g. acc,135790,7,123456 for the password page.
     */
    public void clickSetPwd(String account, String pwd, String type, String code) {
        calls.add(account + "," + pwd + "," + type + "," + code);
    }

    public void clickRequestSMSCode(String bizType, String mobile) {
        calls.add(bizType + "," + mobile);
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity, since the flows wait on server answers
        // such as smsCode(mobile).
        StandInServer.start();
    }

    /**
     * Qualifiers are set before the build so the activity inflates the port or land resources;
     * setup() takes it through create, start and resume. A null intent starts it without flow
     * extras.
     */
    private static QcoinActivity host(String qualifiers, Intent intent) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return Robolectric.buildActivity(QcoinActivity.class, intent).setup().get();
    }

    private static View root(Activity activity) {
        // Searches start at the content frame, so only the views the activity set are looked at.
        return activity.findViewById(android.R.id.content);
    }

    /** First view of class c under v with text in its text or hint. */
    private static <T extends View> T find(View v, Class<T> c, String text) {
        // Text and hint are joined with a bar so one substring test covers both: an EditText with
        // empty text and hint 手机号 gives "|手机号". With text null any instance of c matches, which is
        // how type() finds the keyboard; a non-null text assumes c is a TextView type.
        if (c.isInstance(v) && (text == null || (((TextView) v).getText() + "|" + ((TextView) v).getHint())
                .contains(text))) {
            return c.cast(v);
        }
        // Depth-first in child index order, so the first match in layout order wins; a view that
        // is no ViewGroup ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), c, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView text(Activity activity, String text) {
        return find(root(activity), TextView.class, text);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, so work
        // finished on other threads can post to the UI; the final assert fails the test if the
        // condition never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each character must match a key's tag on the TokenKeyboardView; typing 135790 clicks six
     * keys, and a character with no such key gives null and throws on performClick.
     */
    public static void type(Activity activity, String keys) {
        TokenKeyboardView keyboard = find(root(activity), TokenKeyboardView.class, null);
        for (char key : keys.toCharArray()) {
            keyboard.findViewWithTag(String.valueOf(key)).performClick();
        }
    }

    private static Intent pwdFlow(Activity caller, String qid, boolean reset) {
        // The activity QcoinUtil starts from caller is taken back from the shadow for host() to
        // build, so the flow runs in a QcoinActivity the test controls; reset true leads to the
        // reset page, as the last test shows.
        QcoinUtil.setMobilePwd(caller, qid, "tk", "sc", reset, "mg_is_caller", "");
        return shadowOf(caller).getNextStartedActivity();
    }

    private static List<Intent> receive(Activity caller) {
        List<Intent> got = new ArrayList<>();
        // Listens on the same caller tag passed to QcoinUtil; the returned list fills later, as
        // broadcasts are delivered while the main looper is idled.
        caller.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(caller.getPackageName() + "mg_is_caller"), Context.RECEIVER_NOT_EXPORTED);
        return got;
    }

    @Test
    public void bindMobilePageEnablesSubmitOnValidNumberAndChecksAccount() throws Exception {
        for (String q : ORIENTATIONS) {
            QcoinActivity host = host(q, pwdFlow(caller(), "bind-" + q, false));
            await(() -> text(host, "下一步") != null);
            // Ten digits keep the next button disabled; the eleven-digit number below enables it.
            fill(host, "手机号", "1380000000");
            assertFalse(text(host, "下一步").isEnabled());
            fill(host, "手机号", "13800000001");
            assertTrue(text(host, "下一步").isEnabled());
            click(host, "下一步");
            await(() -> text(host, CommonStrings.getString(CommonStrings.ResourceKey.validate_phone_number)) != null);
        }
    }

    @Test
    public void smsPageRequestsTimesAndVerifiesCode() throws Exception {
        for (String q : ORIENTATIONS) {
            QcoinActivity host = host(q, null);
            // Appends the char code of the qualifier's first letter: p gives 112 and l 108, so
            // each orientation uses its own number, e.g. 13900000112.
            String mobile = "13900000" + (int) q.charAt(0);
            // Calling the activity directly reaches the SMS page without going through the bind
            // page.
            host.checkAccountExist(mobile);
            await(() -> text(host, "获取验证码") != null);
            click(host, "获取验证码");
            await(() -> smsCode(mobile) != null);
            // After the request the send button shows a countdown and is found by that text.
            TextView send = text(host, "秒后重新获取");
            assertFalse(send.isEnabled());
            // Moving the looper clock past the countdown re-enables the same button.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(send.isEnabled());
            fill(host, "短信验证码", smsCode(mobile));
            click(host, "下一步");
            await(() -> text(host, "设置支付密码") != null);
        }
        QcoinActivity host = host("port", null);
        BindMobileSmsActPage page = new BindMobileSmsActPage(host, host, "13900000000", "t");
        // The code field is capped at the set length: six digits typed keep only the first four,
        // 1234.
        page.setSmsLength(4);
        page.codeInput.setText("123456");
        assertEquals("1234", page.codeInput.getText().toString());
    }

    @Test
    public void passwordPageRefusesBadInputAndSendsTypeSeven() {
        for (String q : ORIENTATIONS) {
            PassWordPage page = new PassWordPage(host(q, null), "13800000000", this);
            TextView submit = find(page.getRootLayout(), TextView.class, "确定");
            // An empty form is refused with the error_set_pwd_none toast and no callback.
            submit.performClick();
            assertEquals(CommonStrings.getString(CommonStrings.ResourceKey.error_set_pwd_none),
                    ShadowToast.getTextOfLatestToast());
            page.accountEdit.setText("acc");
            page.passwordEdit.setText("135790");
            page.confirmEdit.setText("135791");
            page.codeEdit.setText("123456");
            submit.performClick();
            assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
            page.confirmEdit.setText("135790");
            // Only this third submit, with matching passwords, reaches clickSetPwd, with type 7.
            submit.performClick();
        }
        // One entry per orientation, which also proves the two refused submits added nothing.
        assertEquals(List.of("acc,135790,7,123456", "acc,135790,7,123456"), calls);
    }

    @Test
    public void mimaConfirmPageReportsIllegalInputAndToken() {
        for (String q : ORIENTATIONS) {
            QcoinActivity host = host(q, null);
            String[] token = new String[1];
            MimaConfirmActPage page = new MimaConfirmActPage(host, kv -> token[0] = kv.getToken(), host);
            ViewGroup root = host.getRootViewGroup();
            // The page is put into the activity's root by hand and then given the current
            // configuration, as a rotation would.
            root.removeAllViews();
            root.addView(page.getRootLayout());
            page.onConfigurationChanged(host.getResources().getConfiguration());
            String[] inputs = {"111111", "123456", "654321"};
            for (int i = 0; i < inputs.length; i++) {
                type(host, inputs[i]);
                // Refused inputs map to ResourceKey ordinals 2, 3 and 4 in turn: 111111 to
                // values()[2], 123456 to [3], 654321 to [4], so this ties the test to the enum's
                // declaration order.
                assertEquals(CommonStrings.getString(CommonStrings.ResourceKey.values()[2 + i]),
                        ShadowToast.getTextOfLatestToast());
            }
            type(host, "13579");
            // Five digits show five filled dots and one empty one.
            assertNotNull(find(root, MobileKeyBoardEditView.class, "●●●●●○"));
            type(host, "0");
            // The sixth digit completes the input and reports the token through the callback.
            assertEquals("MTM1Nzkw", token[0]);
        }
    }

    @Test
    public void resetPageMasksMobileAndSubmitsReset() {
        for (String q : ORIENTATIONS) {
            PassWordResetPayPage page = new PassWordResetPayPage(host(q, null), "acc", "13800000000", null, null, this);
            View root = page.getRootLayout();
            // The mobile is shown with its middle four digits masked: 13800000000 becomes
            // 138****0000.
            assertNotNull(find(root, TextView.class, "138****0000"));
            find(root, TextView.class, "获取验证码").performClick();
            // Asking for a code disables the send button at once, before any countdown ends.
            assertFalse(page.getSendButton().isEnabled());
            find(root, EditText.class, "新的").setText("246810");
            find(root, EditText.class, "短信验证码").setText("654987");
            find(root, TextView.class, "确定").performClick();
        }
        String request = "MOBILE_QCOIN_RESET,13800000000";
        // Per orientation, first the SMS request as bizType,mobile, then the reset submit with a
        // null account and type 1.
        assertEquals(List.of(request, "null,246810,1,654987", request, "null,246810,1,654987"), calls);
    }

    @Test
    public void resultViewShowsOrderNumberAndReturnsPayState() {
        for (String q : ORIENTATIONS) {
            QcoinActivity host = host(q, null);
            ResultMessageView view = new ResultMessageView(host);
            view.updateResult("Q42", false);
            assertNotNull(find(view.getRootLayout(), TextView.class, "订单号：Q42"));
            find(view.getRootLayout(), TextView.class, "确定").performClick();
            // Closing this result view sets pay_state 800 on the activity's result intent.
            assertEquals(800, shadowOf(host).getResultIntent().getIntExtra("pay_state", 0));
        }
    }

    @Test
    public void setPwdResultPageExits() {
        for (String q : ORIENTATIONS) {
            QcoinActivity host = host(q, null);
            find(new SetPwdResultPage(host, host).getRootLayout(), TextView.class, "完成").performClick();
            assertTrue(host.isFinishing());
        }
    }

    @Test
    public void createOrderProcessEndsInBroadcast() throws Exception {
        Activity caller = caller();
        List<Intent> got = receive(caller);
        QcoinUtil.createOrderProcess(caller, "1.0", "ext", "", "", "order-user", "tk", "sc", "mg_is_caller", "提交中");
        // The order flow started from caller is replayed into a QcoinActivity, where typing the
        // six-digit password submits it.
        QcoinActivity host = host("port", shadowOf(caller).getNextStartedActivity());
        type(host, "135790");
        await(() -> text(host, "订单号：Q") != null);
        click(host, "确定");
        await(() -> got.size() == 1);
        assertEquals(800, got.get(0).getIntExtra("pay_state", 0));
        // The broadcast's order_id must match the number shown on the result screen.
        assertNotNull(text(host, "订单号：" + got.get(0).getStringExtra("order_id")));
    }

    @Test
    public void launcherStartFinishesWithResult100() throws Exception {
        // The paid setting outlives this test, so finally turns it off even when an assertion
        // fails.
        CoinPayServer.setPaid(true);
        try {
            // The token and seckey extras start the pay directly; the seckey value comes back as
            // the order number.
            QcoinActivity host = host("land", new Intent().putExtra("token", "pay-token").putExtra("seckey", "M100"));
            type(host, "135790");
            await(() -> text(host, "订单号：M100") != null);
            click(host, "确定");
            assertEquals(100, shadowOf(host).getResultCode());
            // Result code 100 with pay_state 700, unlike the 800 of the unpaid result view.
            assertEquals(700, shadowOf(host).getResultIntent().getIntExtra("pay_state", 0));
        } finally {
            CoinPayServer.setPaid(false);
        }
    }

    @Test
    public void setMobilePwdBindsMobileSetsThenResetsPassword() throws Exception {
        Activity caller = caller();
        List<Intent> got = receive(caller);
        String mobile = "13700000009";
        QcoinActivity host = host("port", pwdFlow(caller, "flow-user", false));
        await(() -> text(host, "下一步") != null);
        fill(host, "手机号", mobile);
        click(host, "下一步");
        await(() -> text(host, "获取验证码") != null);
        click(host, "获取验证码");
        await(() -> smsCode(mobile) != null);
        fill(host, "短信验证码", smsCode(mobile));
        click(host, "下一步");
        await(() -> text(host, "设置支付密码") != null && smsCode(mobile) != null);
        fill(host, "账号", "acct");
        fill(host, "6位数字", "135790");
        fill(host, "再次", "135790");
        fill(host, "的验证码", smsCode(mobile));
        click(host, "确定");
        await(() -> text(host, "完成") != null);
        click(host, "完成");
        // Finishing the bind and set-password flow gives the first broadcast, with pay_state 700.
        await(() -> got.size() == 1 && got.get(0).getIntExtra("pay_state", 0) == 700);

        // The same qid with reset true opens the reset page for the number bound above, masked as
        // 137****0009.
        QcoinActivity reset = host("port", pwdFlow(caller, "flow-user", true));
        await(() -> text(reset, "137****0009") != null);
        click(reset, "获取验证码");
        await(() -> smsCode(mobile) != null);
        fill(reset, "新的", "246810");
        fill(reset, "短信验证码", smsCode(mobile));
        click(reset, "确定");
        await(() -> text(reset, "完成") != null);
        // Leaving by back instead of the finish button still ends in a second 700 broadcast.
        reset.onBackPressed();
        await(() -> got.size() == 2 && got.get(1).getIntExtra("pay_state", 0) == 700);
    }

    private static Activity caller() {
        // A plain Activity plays the game that starts flows; its shadow records the activities it
        // starts.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void click(Activity activity, String text) {
        text(activity, text).performClick();
    }

    private static void fill(Activity activity, String hint, String value) {
        find(root(activity), EditText.class, hint).setText(value);
    }
}
