/*
 * Shows the SMS-code step of binding a mobile: a label naming the target number, a six-character
 * code input, a send-code button and a submit button. The views are made once in build and laid
 * out again by updateViewByDirection when the orientation value changes. When a mobile is given, a
 * SendSmsCodeUtil wraps the code input and send button. Its click requests a code through
 * smsActivity and starts the countdown. The SMS callbacks and countdown methods are forwarded to
 * it and do nothing when it was never made. Submit goes through BindMobileSmsVerifyAction, enabled
 * by BindMobileSmsSubmitEnabler.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.ClickListener;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.core.listener.SmsActionListener;
import com.zentero.qcoinpay.common.CommonStrings;
import com.zentero.qcoinpay.main.BindMobileSmsAct;
import com.zentero.qcoinpay.payview.customview.PasswordInputView;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.LayoutUtils;
import com.zentero.qcoinpay.utils.SendSmsCodeUtil;

/**
 * 绑定手机,手机验证码的页面
 */
public class BindMobileSmsActPage extends BasePage implements SmsActionListener {
    private static final String pageTag = "BindMobileSmsActPage";

    /**
     * Package-private, like codeInput and submitButton, so the verify action and enabler in this
     * package can reach them.
     */
    BindMobileSmsAct smsActivity;
    private RelativeLayout contentLayout;
    PasswordInputView codeInput;
    RelativeLayout TAG;

    TextView submitButton;
    private ScrollView scrollView;
    private RelativeLayout headerLayout;

    private TextView phoneText;
    private TextView timerText;
    private TextView hintText;

    private String mobile;
    private String token;

    /**
     * Null when the page was made without a mobile; each forwarding method below checks for that.
     */
    private SendSmsCodeUtil sendCodeUtil;

    public BindMobileSmsActPage(Activity activity, BindMobileSmsAct smsActivity, String _mobile,
            String _token) {
        super(activity);
        this.smsActivity = smsActivity;
        this.mobile = _mobile;
        this.token = _token;

        initPage();

        // Without a number there is nothing to send a code to, so no helper is made. The helper is
        // given codeInput and timerText, so those must already be built when this runs.
        if (mobile != null) {
            initSendCodeUtil();
        }
    }

    /**
     * A direction equal to the stored one does nothing; a new one clears contentLayout and lays
     * the existing views out again.
     */
    private void updateViewByDirection(String direction) {
        if (!"IS_PORT".equals(direction) && !"IS_LAND".equals(direction)) {
            LogUtil.e(pageTag, "illegal param for updateViewByDirection!");
        } else if (!direction.equals(this.direction)) {
            this.direction = direction;
            contentLayout.removeAllViews();
            if ("IS_PORT".equals(this.direction)) {
                buildPortrait();
            } else {
                buildLandscape();
            }
        }
    }

    private void buildPortrait() {
        build(false, new BindMobileSmsSubmitEnabler(this), new BindMobileSmsVerifyAction(this));
    }

    private void buildLandscape() {
        build(true, new BindMobileSmsSubmitEnabler(this), new BindMobileSmsVerifyAction(this));
    }

    private void build(boolean land, PasswordInputView.InputStateListener stateListener,
            ClickListener submitListener) {
        // The views are made once and moved into the new layout, so the send-code helper keeps
        // the ones on screen after a rotation.
        if (codeInput == null) {
            codeInput = new PasswordInputView(activity);
            codeInput.setHint("请输入短信验证码");
            codeInput.setMaxLength(6);
            timerText = LayoutUtils.button(activity, "获取验证码");
            submitButton = LayoutUtils.button(activity, "下一步");
        }
        // Listeners are set on every build, even when the views are reused, so the click goes to
        // the newest verify action.
        submitButton.setOnClickListener(submitListener);
        // The enabler turns submit on when the input matches six digits and off otherwise; six
        // also matches the max length set above.
        codeInput.setInputStateListener("\\d{6}", stateListener);
        LayoutUtils.column(activity, contentLayout, land,
                LayoutUtils.label(activity, "验证码将发送到" + mobile), codeInput, timerText, submitButton);
    }

    /**
     * Runs once, and a later call keeps the existing helper. An exception from the constructor is
     * printed and leaves sendCodeUtil null, which turns the forwarding methods into no-ops.
     */
    private void initSendCodeUtil() {
        if (sendCodeUtil == null) {
            LogUtil.d(pageTag, "init SendSMSCodeUtil.");
            try {
                sendCodeUtil = new SendSmsCodeUtil(codeInput, timerText);
                sendCodeUtil.setSendClickListener(new ClickListener() {
                    @Override
                    public void onClicked(View view) {
                        // Asks smsActivity to send a code to the stored mobile; the countdown
                        // below is started on the same click.
                        smsActivity.clickRequestSMSCode(mobile);
                        // 添加时间监听
                        sendCodeUtil.startCountdown();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected TitleBar createTitleBar() {
        LogUtil.d(pageTag, "enter initTileBar.");

        // 声明titlebar，回调处理返回事件
        TitleBar titleBar = new TitleBar(activity, null);
        titleBar.setTitle(CommonStrings.getString(CommonStrings.ResourceKey.validate_phone_number));
        titleBar.setId(LayoutUtils.generateViewId());
        titleBar.setBackListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                // Hides the soft keyboard, then lets smsActivity handle the back step.
                LayoutUtils.hideSoftKeyboard(activity);
                smsActivity.goBack();
            }
        });

        return titleBar;
    }

    /**
     * Forwards a countdown value to the helper, ignored when no helper exists.
     */
    public void setCountdown(int count) {
        if (sendCodeUtil != null) {
            sendCodeUtil.setCountdown(count);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateViewByDirection("IS_PORT");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateViewByDirection("IS_LAND");
        } else {
            // Undefined orientations fall back to the portrait layout.
            updateViewByDirection("IS_PORT");
        }
    }

    @Override
    public void initContentViews(RelativeLayout fatherLayout, Configuration configuration) {
        scrollView = new ScrollView(activity);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fatherLayout.addView(scrollView, scrollViewParams);

        contentLayout = new RelativeLayout(activity);
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Called last because updateViewByDirection clears contentLayout, which is created just
        // above.
        onConfigurationChanged(configuration);
    }

    public void startCountdown() {
        if (sendCodeUtil != null) {
            sendCodeUtil.startCountdown();
        }
    }

    /**
     * These SMS callbacks are passed straight to the helper when there is one.
     */
    @Override
    public void onSmsInput(String smsCode) {
        if (sendCodeUtil != null) {
            sendCodeUtil.onSmsInput(smsCode);
        }
    }

    @Override
    public void onSmsStart() {
        if (sendCodeUtil != null) {
            sendCodeUtil.onSmsStart();
        }
    }

    /**
     * 设置短信长度
     */
    public void setSmsLength(int length) {
        // A length of zero or below clears the code input.
        if (length > 0) {
            // An exception from setMaxLength is printed and not passed on.
            try {
                codeInput.setMaxLength(length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            codeInput.clear();
        }
    }

    @Override
    public void onSmsStop() {
        if (sendCodeUtil != null) {
            sendCodeUtil.onSmsStop();
        }
    }

    /**
     * 退出页面
     */
    @Override
    protected void onExit() {
        smsActivity.handleExit();
    }

    @Override
    public void onSmsTimeout() {
        if (sendCodeUtil != null) {
            sendCodeUtil.onSmsTimeout();
        }
    }
}
