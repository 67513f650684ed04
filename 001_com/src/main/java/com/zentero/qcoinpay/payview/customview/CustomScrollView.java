/*
 * A ScrollView with only the context constructor, adding no behavior of its own.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 页面的滚动容器
 */
public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }
}
