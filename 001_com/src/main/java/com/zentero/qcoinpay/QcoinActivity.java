/*
 * Hosts one payment flow as a stack of pages, shown one at a time in a FrameLayout. By default it
 * shows the password page, posts an order with the intent's extras and the keyboard token, and
 * then shows the result. With flow "pwd" it first looks up the account's phone, then walks through
 * binding, the SMS check and password setting. Each server call goes through request, whose
 * success callback runs on the UI thread and pushes the next page. mobile, orderId and payState
 * are collected along the way, and finish broadcasts payState and orderId to the caller.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.safepay.keyboard.TokenKeyboardView;
import com.zentero.qcoinpay.callback.ExitCallback;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.global.PayGlobals;
import com.zentero.qcoinpay.host.PageHost;
import com.zentero.qcoinpay.main.BindMobileAct;
import com.zentero.qcoinpay.main.BindMobileSmsAct;
import com.zentero.qcoinpay.main.MimaConfirmAct;
import com.zentero.qcoinpay.payview.page.BindMobileActPage;
import com.zentero.qcoinpay.payview.page.BindMobileSmsActPage;
import com.zentero.qcoinpay.payview.page.MimaConfirmActPage;
import com.zentero.qcoinpay.payview.page.PassWordPage;
import com.zentero.qcoinpay.payview.page.PassWordResetPayPage;
import com.zentero.qcoinpay.payview.page.ResultMessageView;
import com.zentero.qcoinpay.payview.page.SetPwdResultPage;
import com.zentero.qcoinpay.utils.ToastUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * 360币支付的页面宿主。
 * 默认：输入支付密码 → 下单 → 结果页，确认后结果码100，pay_state 700（已支付）或 800；
 * flow=pwd：绑定手机（账号未绑定时）→ 短信验证码 → 设置或重置支付密码 → 设置结果。
 * 有 caller 时，结束时发送广播 包名+caller。
 */
public class QcoinActivity extends Activity implements BindMobileAct, BindMobileSmsAct, MimaConfirmAct,
        PageHost, PayCallback, ExitCallback {
    /**
     * Each request posts to this base URL followed by its path, for example "order".
     */
    private static final String SERVER = "https://qcoin.example/";

    /**
     * Success callback for request; it runs on the UI thread and only when the reply's errno is 0.
     */
    private interface Reply {
        void onSuccess(JSONObject result);
    }

    private FrameLayout root;
    /** 页面栈，每项为 {页面, 页面的根view} */
    private final ArrayDeque<Object[]> pages = new ArrayDeque<>();
    /**
     * Read from the intent and cleared in finish, so the result broadcast goes out at most once.
     */
    private String caller;
    private String qid;
    private String mobile;
    private String orderId;
    /**
     * Result code sent in the broadcast: 700 after a password is set or when the order reply marks
     * the order paid, and 800 otherwise.
     */
    private int payState = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);
        caller = getIntent().getStringExtra("caller");
        qid = getIntent().getStringExtra("qihoo_user_id");
        // Reset so that the flag reflects only this activity's order reply.
        PayGlobals.payFlag = null;
        if ("pwd".equals(getIntent().getStringExtra("flow"))) {
            // The password flow starts by fetching the bound phone; an empty value means no phone
            // is bound, so the bind page comes first. If the call fails, only a toast appears and
            // the stack stays empty, so back then finishes.
            request("user/mobile", r -> {
                mobile = r.optString("mobile");
                if (TextUtils.isEmpty(mobile)) {
                    BindMobileActPage page = new BindMobileActPage(this, this);
                    show(page, page.getRootLayout());
                } else {
                    showPasswordPage();
                }
            }, "qid", qid);
        } else {
            MimaConfirmActPage page = new MimaConfirmActPage(this, this, this);
            show(page, page.getRootLayout());
            // Called right after show so the page lays itself out for the current orientation.
            page.onConfigurationChanged(getResources().getConfiguration());
        }
    }

    private void showPasswordPage() {
        // reset=true opens the reset page; otherwise the set page opens and an SMS code of the set
        // type is requested at once for the known phone.
        if (getIntent().getBooleanExtra("reset", false)) {
            PassWordResetPayPage page = new PassWordResetPayPage(this, qid, mobile, null,
                    getIntent().getStringExtra("extra"), this);
            show(page, page.getRootLayout());
        } else {
            PassWordPage page = new PassWordPage(this, mobile, this);
            show(page, page.getRootLayout());
            clickRequestSMSCode("MOBILE_QCOIN_SET", mobile);
        }
    }

    /**
     * The covered page gets onHide before the new entry is pushed; root then holds only the new
     * page's view.
     */
    private void show(Object page, View view) {
        if (currentPage() instanceof BasePage) {
            ((BasePage) currentPage()).onHide();
        }
        // The view is stored with its page so that goBack can show it again without rebuilding it.
        pages.push(new Object[] {page, view});
        root.removeAllViews();
        root.addView(view);
    }

    private Object currentPage() {
        // Returns null on an empty stack, which the instanceof checks treat as no page.
        return pages.isEmpty() ? null : pages.peek()[0];
    }

    @Override
    public ViewGroup getRootViewGroup() {
        return root;
    }

    @Override
    public void goBack() {
        // Pops the top page. Popping the last one ends the activity; otherwise the previous page's
        // stored view is shown again.
        pages.poll();
        if (pages.isEmpty()) {
            finish();
        } else {
            root.removeAllViews();
            root.addView((View) pages.peek()[1]);
        }
    }

    /**
     * className and code are ignored; every call goes back one page.
     */
    @Override
    public void goBack(String className, int code) {
        goBack();
    }

    @Override
    public void handleExit() {
        finish();
    }

    @Override
    public void checkAccountExist(String phone) {
        // mobile is updated only after the server accepts the phone, so the later SMS and password
        // calls use the checked number.
        request("user/check", r -> {
            mobile = phone;
            BindMobileSmsActPage page = new BindMobileSmsActPage(this, this, phone, getIntent().getStringExtra("q"));
            show(page, page.getRootLayout());
        }, "qid", qid, "mobile", phone);
    }

    @Override
    public void clickRequestSMSCode(String phone) {
        // The bind page's request uses the bind type; the set page's first request uses
        // MOBILE_QCOIN_SET.
        clickRequestSMSCode("MOBILE_QCOIN_BIND", phone);
    }

    @Override
    public void clickRequestSMSCode(String bizType, String phone) {
        request("sms/send", r -> ToastUtils.show(this, "验证码已发送"), "type", bizType, "mobile", phone);
    }

    @Override
    public void clickVerifySMSCode(String code) {
        // On success, continues with the same page choice as the start of the password flow.
        request("sms/verify", r -> showPasswordPage(), "qid", qid, "mobile", mobile, "code", code);
    }

    @Override
    public void clickSetPwd(String account, String pwd, String type, String code) {
        // A set password counts as success, so payState becomes 700 before the result page shows.
        request("pwd/set", r -> {
            payState = 700;
            SetPwdResultPage page = new SetPwdResultPage(this, this);
            show(page, page.getRootLayout());
        }, "qid", qid, "account", account, "pwd", pwd, "type", type, "code", code, "mobile", mobile);
    }

    @Override
    public void getToken(TokenKeyboardView keyboardView) {
        // Valid only while the password page is on top, since the current page is cast to it. All
        // intent extras plus the keyboard token go into the order request.
        Intent in = getIntent();
        String pwd = keyboardView.getToken();
        // The token is taken, so the input is cleared for a retry if the order fails.
        ((MimaConfirmActPage) currentPage()).clearInput(false);
        // The optional loading text is shown as a toast while the order request runs.
        if (in.getStringExtra("loading") != null) {
            ToastUtils.show(this, in.getStringExtra("loading"));
        }
        request("order", r -> {
            orderId = r.optString("order_id");
            PayGlobals.payFlag = r.optString("paid");
            // Only "Y" marks the order paid (700); any other value, including a missing field,
            // gives 800.
            payState = "Y".equals(PayGlobals.payFlag) ? 700 : 800;
            ResultMessageView view = new ResultMessageView(this);
            view.updateResult(orderId, false);
            show(view, view.getRootLayout());
        }, "token", in.getStringExtra("token"), "seckey", in.getStringExtra("seckey"), "amount",
                in.getStringExtra("amount"), "ext", in.getStringExtra("ext"), "src_amount",
                in.getStringExtra("src_amount"), "src_currency", in.getStringExtra("src_currency"), "qid", qid,
                "q", in.getStringExtra("q"), "t", in.getStringExtra("t"), "pwd", pwd);
    }

    /**
     * The order of checks matters: an open keyboard on the password page is hidden first, so one
     * back closes the keyboard and a second back exits. With no page on the stack, the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        Object page = currentPage();
        if (page instanceof MimaConfirmActPage && ((MimaConfirmActPage) page).isKeyboardVisible()) {
            ((MimaConfirmActPage) page).hideKeyboard();
        } else if (page instanceof BasePage) {
            ((BasePage) page).onExit();
        } else if (page instanceof PassWordPage) {
            ((PassWordPage) page).onBack();
        } else if (page instanceof PassWordResetPayPage) {
            ((PassWordResetPayPage) page).onBackClick();
        } else {
            finish();
        }
    }

    /**
     * Only the page on top of the stack receives the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Object page = currentPage();
        if (page instanceof BasePage) {
            ((BasePage) page).onConfigurationChanged(newConfig);
        } else if (page instanceof PassWordResetPayPage) {
            ((PassWordResetPayPage) page).onConfigChanged(newConfig);
        }
    }

    @Override
    public void finish() {
        // The action is the package name plus caller, and setPackage limits delivery to this app's
        // own package.
        if (caller != null) {
            sendBroadcast(new Intent(getPackageName() + caller).setPackage(getPackageName())
                    .putExtra("pay_state", payState).putExtra("order_id", orderId));
            caller = null;
        }
        super.finish();
    }

    /** 在后台线程请求360币服务器，成功时在主线程回调，失败时提示 */
    private void request(String path, Reply reply, String... params) {
        // Network I/O runs on a new thread because Android forbids it on the main thread; UI work
        // returns to the main thread through runOnUiThread.
        new Thread(() -> {
            JSONObject result = null;
            try {
                StringBuilder body = new StringBuilder();
                // params are alternating name/value pairs sent as a UTF-8 form body, with null
                // values sent as empty; for example, ("qid", "a b", "code", null) gives
                // "qid=a+b&code=". Any exception, including one from an odd-length params array,
                // leaves result null and shows the network-failure toast. A reply whose errno is
                // missing or not 0 shows its errmsg instead.
                for (int i = 0; i < params.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
                conn.setDoOutput(true);
                conn.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                result = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local so that the UI-thread lambda can capture it.
            JSONObject r = result;
            runOnUiThread(() -> {
                if (r != null && r.optInt("errno", -1) == 0) {
                    reply.onSuccess(r);
                } else {
                    ToastUtils.show(this, r == null ? "网络请求失败" : r.optString("errmsg"));
                }
            });
        }).start();
    }
}
