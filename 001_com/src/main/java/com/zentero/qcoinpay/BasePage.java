/*
 * Base for the pages that the activity stacks. initPage builds a root RelativeLayout with the
 * subclass's title bar on top and a content layout placed below it. It then hands that content
 * layout and the current configuration to initContentViews. The activity shows getRootLayout,
 * forwards orientation changes to the page, calls onHide when another page covers it, and calls
 * onExit on back.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.LayoutUtils;

/**
 * 页面基类：标题栏在上，内容区在下
 */
public abstract class BasePage {
    protected Activity activity;
    /** "IS_PORT" 或 "IS_LAND"，当前内容按哪个方向建立 */
    protected String direction;
    /**
     * Null until initPage runs, so getRootLayout returns null before then.
     */
    private RelativeLayout rootLayout;

    public BasePage(Activity activity) {
        this.activity = activity;
    }

    /**
     * 建立标题栏和内容区，子类在构造函数中调用
     */
    protected void initPage() {
        rootLayout = new RelativeLayout(activity);
        rootLayout.setBackgroundColor(0xFFF2F2F2);
        TitleBar titleBar = createTitleBar();
        rootLayout.addView(titleBar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        RelativeLayout contentLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The content is placed below the bar by the bar's view id, so the bar must be added
        // first.
        params.addRule(RelativeLayout.BELOW, titleBar.getId());
        rootLayout.addView(contentLayout, params);
        initContentViews(contentLayout, LayoutUtils.getConfiguration(activity));
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    protected abstract TitleBar createTitleBar();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void initContentViews(RelativeLayout fatherLayout, Configuration configuration);

    /** 页面被下一页盖住时调用 */
    protected void onHide() {
    }

    /** 按返回键退出时调用 */
    protected abstract void onExit();
}
