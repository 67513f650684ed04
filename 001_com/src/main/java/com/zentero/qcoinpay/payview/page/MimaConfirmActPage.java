/*
 * Shows the payment-password confirmation step: a label and a password field inside a custom
 * scroll view, with a secure keyboard attached to the host's root view. Tapping the field, or a
 * portrait or landscape configuration change, calls showKeyboard with type 1 or 2. A new type
 * clears the input, swaps the keyboard layout, re-attaches it at the bottom and scrolls the page
 * so the field sits above it. On completion the keyboard view goes to mimaActivity and the page
 * scrolls back to the top.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.safepay.keyboard.Keyboard;
import com.qihoo.safepay.keyboard.KeyboardView;
import com.qihoo.safepay.keyboard.TokenKeyboardView;
import com.qihoo.safepay.keyboard.bean.KeyboardInfo;
import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.ClickListener;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.host.PageHost;
import com.zentero.qcoinpay.common.CommonStrings;
import com.zentero.qcoinpay.main.MimaConfirmAct;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.utils.LayoutUtils;
import com.zentero.qcoinpay.utils.ToastUtils;

/**
 * 支付用户密码
 */
public class MimaConfirmActPage extends BasePage {
    private static final String TAG = "MimaConfirmActPage";

    /**
     * Recreated on every rebuild; it receives the typed length from keyboardListener.
     */
    private MobileKeyBoardEditView pwdInput;

    private MimaConfirmAct mimaActivity;
    private CustomScrollView scrollView;
    private RelativeLayout contentLayout;
    private TextView titleText;

    private RelativeLayout innerLayout;

    // 安全键盘
    private TokenKeyboardView keyboardView;
    /**
     * Keyboard type now loaded: 0 before any, 1 for portrait, 2 for landscape. Starting at 0 makes
     * the first showKeyboard call build a keyboard.
     */
    private int keyboardPosition = 0;

    private PageHost pageHost;

    public MimaConfirmActPage(Activity activity, MimaConfirmAct mimaActivity, PageHost pageHost) {
        super(activity);
        this.pageHost = pageHost;
        initPage();
        this.mimaActivity = mimaActivity;
    }

    private KeyboardView.OnKeyboardLegalActionListener keyboardListener = new KeyboardView.OnKeyboardLegalActionListener() {
        @Override
        public void onChanged(int length) {
            pwdInput.setLength(length);
        }

        @Override
        public void onError(int errCode) {
            // Codes 200, 300 and 400 each pick their own message key, and any other code gets the
            // generic one, shown as a toast on the application context.
            CommonStrings.ResourceKey resKey;
            switch (errCode) {
            case 200:
                resKey = CommonStrings.ResourceKey.illegal_input_repeat;
                break;
            case 300:
                resKey = CommonStrings.ResourceKey.illegal_input_loopup;
                break;
            case 400:
                resKey = CommonStrings.ResourceKey.illegal_input_loopdown;
                break;
            default:
                resKey = CommonStrings.ResourceKey.illegal_input_other;
                break;
            }
            ToastUtils.show(activity.getApplicationContext(),
                    CommonStrings.getString(resKey));
        }

        @Override
        public void onCompleted() {
            // Hands the keyboard view to mimaActivity first, then scrolls back to the top and
            // drops the bottom padding added by updateSelfParam.
            mimaActivity.getToken(keyboardView);
            Configuration configuration = LayoutUtils.getConfiguration(activity);
            scrollAfterLayout(configuration);
        }
    };

    /**
     * 显示安全键盘
     */
    void showKeyboard(int keyboardType) {
        // The keyboard view is created once and reused; only its layout is swapped when the type
        // changes.
        if (keyboardView == null) {
            keyboardView = new TokenKeyboardView(activity);
            keyboardView.setPadding(0, 1, 0, 0);
            keyboardView.setOnKeyboardLegalActionListener(keyboardListener);
        }
        // Same type as loaded: the existing keyboard is just made visible, keeping typed input.
        if (keyboardPosition != keyboardType) {
            keyboardPosition = keyboardType;
            // Clearing with hide detaches the keyboard from its old parent. That must happen
            // before computeKeyboardTop adds it to the root view again, since a view that still
            // has a parent can't be added.
            clearInput(true);
            KeyboardInfo kbInfo = KeyboardInfo.newStandardInstance(activity,
                    keyboardType);
            Keyboard kb = new Keyboard(activity, kbInfo);
            keyboardView.setKeyboard(kb);

            int keyboard_top_position = computeKeyboardTop(LayoutUtils.dpToPx(
                    activity, 230.0F));
            LogUtil.d(TAG, "real_top_position is : "
                    + keyboard_top_position);
            // 调整各控件位置
            adjustForKeyboard(keyboard_top_position);

        } else {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * adjustForKeyboard 当密码输入框超过键盘顶部位置，则scroll页面，使密码输入框 正好处于键盘顶部位置
     */
    private void adjustForKeyboard(int top_position) {
        // Adds 45 dp under the field's bottom edge. At density 3, a bottom of 1200 gives 1200 +
        // 135 = 1335, and against a keyboard top of 1260 the page scrolls by 75. A sum at or above
        // nothing is at or below the top moves nothing.
        int i_Bottom = pwdInput.getBottom()
                + LayoutUtils.dpToPx(activity, 45.0F);
        LogUtil.d(TAG, "mMobilePwdView Bottom : " + i_Bottom);

        if (i_Bottom > top_position) {
            updateSelfParam(i_Bottom - top_position);
        }
    }

    /**
     * updateSelfParam 调整密码输入框界面位置
     */
    private void updateSelfParam(int bottomDiff_int) {
        LogUtil.d(TAG, "updateSelfParam up is : "
                + bottomDiff_int);

        // The bottom padding set below equals the screen height minus the status bar, giving the
        // scroll view room to scroll by bottomDiff_int even when the content is short.
        Configuration configuration = LayoutUtils.getConfiguration(activity);
        // 显示屏高度
        int screenheight = activity.getResources().getDisplayMetrics().heightPixels
                - LayoutUtils.getStatusBarHeight(activity);
        int scrollview_margin_top = LayoutUtils.dpToPx(activity, 15.0F);
        int scrollview_margin_lr = LayoutUtils.dpToPx(activity, 15.0F);
        // Height fills the parent. Width fills it in portrait and undefined orientations, and is
        // fixed at 330 dp in landscape, centred horizontally.
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                0, 0);
        scrollViewParams.height = LayoutParams.MATCH_PARENT;
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            scrollViewParams.width = LayoutParams.MATCH_PARENT;
            innerLayout.setPadding(scrollview_margin_lr, scrollview_margin_top,
                    scrollview_margin_lr, screenheight);
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            int i_Orientation_Tablet_width = LayoutUtils.dpToPx(activity, 330.0F);
            scrollViewParams.width = i_Orientation_Tablet_width;
            innerLayout.setPadding(0, scrollview_margin_top, 0, screenheight);
        } else {
            scrollViewParams.width = LayoutParams.MATCH_PARENT;
            innerLayout.setPadding(scrollview_margin_lr, scrollview_margin_top,
                    scrollview_margin_lr, screenheight);
        }
        scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // 重新设置，使之生效
        contentLayout.removeView(innerLayout);
        contentLayout.addView(innerLayout, scrollViewParams);

        // 时间片开始移动屏幕
        LayoutUtils.scrollTo(activity, scrollView, bottomDiff_int, 500);
    }

    /**
     * Rebuilds only when the orientation value changes; a rebuild makes a new pwdInput and
     * innerLayout, so earlier padding is dropped too.
     */
    private void updateViewByDirection(String direction) {
        if ("IS_PORT".equals(direction) || "IS_LAND".equals(direction)) {
            if (!direction.equals(this.direction)) {
                this.direction = direction;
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

    /**
     * Attaches the keyboard to the bottom of the host's root view and returns its top edge in
     * pixels: display height minus status bar minus keyboard height.
     */
    private int computeKeyboardTop(int top_position) {
        int total_height = activity.getResources().getDisplayMetrics().heightPixels;
        total_height = total_height
                - LayoutUtils.getStatusBarHeight(activity);
        FrameLayout.LayoutParams keyboardParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        keyboardParams.gravity = Gravity.BOTTOM;
        pageHost.getRootViewGroup().addView(keyboardView, keyboardParams);

        // With a 1920 px display, a 60 px status bar and a 600 px keyboard: 1920 - 60 - 600 =
        // 1260.
        top_position = total_height - keyboardView.getKeyboard().getHeight();

        return top_position;
    }

    private void buildPortrait() {
        build(false, new MimaPortraitKeyboardAction(this));
    }

    private void buildLandscape() {
        build(true, new MimaLandscapeKeyboardAction(this));
    }

    /**
     * innerLayout wraps the label and field so updateSelfParam and scrollAfterLayout can change
     * its padding and params without touching contentLayout.
     */
    private void build(boolean land, ClickListener inputListener) {
        pwdInput = new MobileKeyBoardEditView(activity);
        pwdInput.setOnClickListener(inputListener);
        innerLayout = new RelativeLayout(activity);
        contentLayout.addView(innerLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        titleText = LayoutUtils.label(activity, "请输入6位支付密码");
        LayoutUtils.column(activity, innerLayout, land, titleText, pwdInput);
    }

    // 声明titlebar，回调处理返回事件
    @Override
    protected TitleBar createTitleBar() {
        LogUtil.d(TAG, "enter initTileBar.");
        TitleBar titleBar = new TitleBar(activity, null);
        titleBar.setTitle(CommonStrings.getString(CommonStrings.ResourceKey.confirm_mobile_pwd));
        titleBar.setId(LayoutUtils.generateViewId());
        titleBar.setBackListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                LayoutUtils.hideSoftKeyboard(activity);
                pageHost.goBack();
            }
        });

        return titleBar;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes the host root view to the display width and to the display height minus the
        // status bar before laying out again. Portrait loads keyboard type 1 and landscape type 2;
        // any other orientation only resizes.
        ViewGroup rootView = pageHost.getRootViewGroup();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        rootView.getLayoutParams().width = dm.widthPixels;
        rootView.getLayoutParams().height = dm.heightPixels
                - LayoutUtils.getStatusBarHeight(activity);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateViewByDirection("IS_PORT");
            showKeyboard(1);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateViewByDirection("IS_LAND");
            showKeyboard(2);
        }
    }

    @Override
    public void initContentViews(RelativeLayout fatherLayout, Configuration configuration) {
        scrollView = new CustomScrollView(activity);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fatherLayout.addView(scrollView, scrollViewParams);

        contentLayout = new RelativeLayout(activity);
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Unlike onConfigurationChanged, this first layout shows no keyboard; it appears when the
        // field is tapped. Undefined orientations fall back to portrait.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateViewByDirection("IS_PORT");
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateViewByDirection("IS_LAND");
        } else {
            updateViewByDirection("IS_PORT");
        }
    }

    /**
     * Clears the field and resets the keyboard. With hide true the keyboard is also detached from
     * its parent, as showKeyboard needs before re-attaching it. onHide passes false, so the
     * keyboard stays attached.
     */
    public void clearInput(boolean hide) {
        if (pwdInput != null) {
            pwdInput.clear();
        }
        if (keyboardView != null) {
            ViewParent parent = keyboardView.getParent();
            if (parent != null && hide) {
                ((ViewGroup) parent).removeView(keyboardView);
            }
            keyboardView.reset();
        }
    }

    /**
     * 滚回顶部，500毫秒后清除底部留白
     */
    public void scrollAfterLayout(Configuration newConfig) {

        // The padding reset is posted with the same 500 ms used for the scroll.
        LayoutUtils.scrollTo(activity, scrollView, 0, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                innerLayout.setPadding(0, 0, 0, 0);
            }
        }, 500L);
    }

    @Override
    protected void onHide() {
        clearInput(false);
    }

    /**
     * 退出页面
     */
    @Override
    protected void onExit() {
        pageHost.handleExit();
    }

    /**
     * True only when a keyboard exists and is VISIBLE; hideKeyboard's GONE makes it false.
     */
    public boolean isKeyboardVisible() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    public void hideKeyboard() {
        if (keyboardView != null) {
            // GONE hides without detaching or clearing; showKeyboard with the same type makes it
            // visible again.
            keyboardView.setVisibility(View.GONE);
        }
    }

    public void performInputClick() {
        // Only a field currently on screen is clicked, which runs the orientation's keyboard
        // action and shows the keyboard.
        if (pwdInput != null && pwdInput.isShown()) {
            pwdInput.performClick();
        }
    }
}
