/*
 * Shows the phone-number step of binding a mobile: a label, an 11-character input and a submit
 * button, laid out as a column inside a scroll view. initContentViews makes the scroll view and
 * content layout, then onConfigurationChanged maps the orientation to IS_PORT or IS_LAND.
 * updateViewByDirection rebuilds the column only when that value changes. build wires a
 * BindMobileSubmitEnabler, which toggles submitButton as the input's pattern state changes, and a
 * BindMobileCheckAction, which sends getPhoneText to bindActivity.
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
import com.zentero.qcoinpay.common.CommonStrings;
import com.zentero.qcoinpay.main.BindMobileAct;
import com.zentero.qcoinpay.payview.customview.PasswordInputView;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.LayoutUtils;

/**
 * 绑定手机的页面
 */
public class BindMobileActPage extends BasePage {
    private static final String TAG = "BindMobileActPage";

    /**
     * Package-private so BindMobileCheckAction can reach checkAccountExist through the page.
     */
    BindMobileAct bindActivity;

    private ScrollView scrollView;
    private RelativeLayout contentLayout;
    /**
     * Replaced on every rebuild; BindMobileSubmitEnabler reads this field when its callbacks fire,
     * so it toggles whichever button was built last.
     */
    TextView submitButton;

    private PasswordInputView phoneInput;

    private RelativeLayout headerLayout;

    private TextView titleText;
    private TextView hintText;

    private RelativeLayout footerLayout;

    public BindMobileActPage(Activity activity, BindMobileAct bindActivity) {
        super(activity);
        this.bindActivity = bindActivity;
        initPage();
    }

    /**
     * Only IS_PORT and IS_LAND are accepted, and anything else is logged. A value equal to the
     * stored direction does nothing, so repeated configuration changes keep the existing views and
     * their input.
     */
    private void updateViewByDirection(String direction) {
        if ("IS_PORT".equals(direction) || "IS_LAND".equals(direction)) {
            if (!direction.equals(this.direction)) {
                this.direction = direction;
                // The old column is cleared first so the new one doesn't land beside it.
                contentLayout.removeAllViews();
                if ("IS_PORT".equals(this.direction)) {
                    buildPortrait();
                } else {
                    buildLandscape();
                }
            }
        } else {
            LogUtil.e(TAG, "illegal param for updateViewByDirection!");
        }
    }

    private void buildPortrait() {
        build(false, new BindMobileSubmitEnabler(this), new BindMobileCheckAction(this));
    }

    private void buildLandscape() {
        build(true, new BindMobileSubmitEnabler(this), new BindMobileCheckAction(this));
    }

    /**
     * Each call makes a fresh input and button, so text typed before a rotation is not carried
     * over.
     */
    private void build(boolean land, PasswordInputView.InputStateListener stateListener,
            ClickListener submitListener) {
        phoneInput = new PasswordInputView(activity);
        phoneInput.setHint("请输入手机号");
        // Eleven matches the pattern below: a leading 1, one digit from 3 to 9, then nine digits,
        // 1 + 1 + 9 = 11.
        phoneInput.setMaxLength(11);
        submitButton = LayoutUtils.button(activity, "下一步");
        submitButton.setOnClickListener(submitListener);
        // submitButton is assigned above, so the enabler has a button to toggle when the input
        // state changes.
        phoneInput.setInputStateListener("1[3-9]\\d{9}", stateListener);
        LayoutUtils.column(activity, contentLayout, land,
                LayoutUtils.label(activity, "绑定手机后才能设置支付密码"), phoneInput, submitButton);
    }

    /**
     * Valid only after build has set phoneInput; surrounding spaces are trimmed before the number
     * goes to checkAccountExist.
     */
    final String getPhoneText() {
        return phoneInput.getText().toString().trim();
    }

    // 声明titlebar，回调处理返回事件
    @Override
    protected TitleBar createTitleBar() {
        LogUtil.d(TAG, "enter initTileBar.");

        TitleBar titleBar = new TitleBar(activity, null);
        titleBar.setTitle(CommonStrings.getString(CommonStrings.ResourceKey.bind_mobile));
        titleBar.setId(LayoutUtils.generateViewId());
        // Hides the soft keyboard before handing the back step to bindActivity.
        titleBar.setBackListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                LayoutUtils.hideSoftKeyboard(activity);
                bindActivity.goBack();
            }
        });
        return titleBar;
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
        // Runs last because updateViewByDirection clears contentLayout, which must exist by now.
        onConfigurationChanged(configuration);
    }

    /**
     * 退出页面
     */
    @Override
    protected void onExit() {
        bindActivity.handleExit();
    }
}
