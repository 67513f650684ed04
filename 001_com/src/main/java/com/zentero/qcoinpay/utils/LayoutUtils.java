/*
 * Static helpers the pages use to build layouts in code: unit conversion, simple labeled widgets,
 * a scrolling content area and a centered vertical column. It also hides the keyboard, animates
 * scrolling and checks payment passwords.
 */
package com.zentero.qcoinpay.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.qcoinpay.payview.customview.CustomScrollView;

/**
 * 布局工具
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /**
     * Delegates to View.generateViewId, whose ids do not collide with XML resource ids.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Uses the decor view's window token, so it hides the keyboard whichever view has focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static Configuration getConfiguration(Activity activity) {
        return activity.getResources().getConfiguration();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 48dp at density 2.0 gives 96px, and 15dp at
        // 1.5 gives 23 (22.5 rounded up).
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status bar dimension by name and returns 0 if no such id is
        // found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 在ms毫秒内滚动到y */
    public static void scrollTo(Activity activity, CustomScrollView scrollView, int y, int ms) {
        // Animates the scrollY property from wherever the view currently is.
        ObjectAnimator.ofInt(scrollView, "scrollY", y).setDuration(ms).start();
    }

    public static void scrollBy(Activity activity, CustomScrollView scrollView, int dy, int ms) {
        // The target comes from the scroll position at call time, so a call made mid-animation
        // starts from the partial position.
        scrollTo(activity, scrollView, scrollView.getScrollY() + dy, ms);
    }

    /**
     * 检查支付密码，返回错误提示，合法时返回空串
     */
    public static String validatePassword(String pwd, String confirm, String phone, String account) {
        // Checks run in order and the first failure is returned: format, then match, then
        // containment. For example, pwd "123456" with confirm "123456" and account "u123456"
        // passes the first two checks and fails the third.
        if (!pwd.matches("\\d{6}")) {
            return "支付密码必须是6位数字";
        }
        if (!pwd.equals(confirm)) {
            return "两次输入的密码不一致";
        }
        // phone may be null and is then skipped; account must not be null.
        if ((phone != null && phone.contains(pwd)) || account.contains(pwd)) {
            return "密码不能取自手机号或账号";
        }
        return "";
    }

    /**
     * Text size 16 and 8dp vertical padding are shared by every label, including buttons and the
     * title bar's texts.
     */
    public static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(0, dpToPx(context, 8), 0, dpToPx(context, 8));
        return view;
    }

    /**
     * A label restyled as centered white text on a solid background and marked clickable.
     */
    public static TextView button(Context context, String text) {
        TextView view = label(context, text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF3B8CE8);
        view.setClickable(true);
        return view;
    }

    /**
     * password=true gives a numeric field with masked digits; otherwise the field takes plain
     * single-line text.
     */
    public static EditText edit(Context context, String hint, boolean password) {
        EditText view = new EditText(context);
        view.setHint(hint);
        view.setSingleLine();
        view.setInputType(password ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        return view;
    }

    /** 在parent中放一个滚动区，返回滚动区里的布局 */
    public static RelativeLayout scrollContent(Context context, RelativeLayout parent) {
        // The ScrollView fills parent, and the returned layout becomes its single child, to which
        // callers add their views.
        ScrollView scrollView = new ScrollView(context);
        parent.addView(scrollView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout content = new RelativeLayout(context);
        scrollView.addView(content);
        return content;
    }

    /**
     * 把views竖排成一列放入parent（parent可为null）；横屏时列宽330dp居中
     */
    public static LinearLayout column(Context context, RelativeLayout parent, boolean land, View... views) {
        // Each view gets a 15dp top margin, and the column gets 15dp side and bottom padding,
        // which is 30px at density 2. In portrait the column fills the width; in landscape it is
        // 330dp wide, and it is centered horizontally in both cases.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int margin = dpToPx(context, 15);
        column.setPadding(margin, 0, margin, margin);
        for (View view : views) {
            // 横竖屏切换时沿用的控件先从旧的列中移出
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = margin;
            column.addView(view, params);
        }
        // When parent is null, the caller must add the returned column itself.
        if (parent != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    land ? dpToPx(context, 330) : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parent.addView(column, params);
        }
        return column;
    }
}
