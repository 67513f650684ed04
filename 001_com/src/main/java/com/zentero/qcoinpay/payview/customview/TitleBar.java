/*
 * Title bar at least 48dp tall, with a back label at the left, vertically centered, and a title in
 * the center. Pages set its title text and its back click handler.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.ui.ClickListener;
import com.zentero.qcoinpay.utils.LayoutUtils;

/**
 * 标题栏：左边返回，中间标题
 */
public class TitleBar extends RelativeLayout {
    private final TextView backText;
    private final TextView titleText;

    /**
     * The title stays empty until setTitle is called.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF3B8CE8);
        setMinimumHeight(LayoutUtils.dpToPx(context, 48));
        backText = LayoutUtils.label(context, "返回");
        titleText = LayoutUtils.label(context, "");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        addView(backText, params);
        // A fresh LayoutParams is needed because the first object already belongs to the back
        // label.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleText, params);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The listener goes on the back label, not on the whole bar.
     */
    public void setBackListener(ClickListener listener) {
        backText.setOnClickListener(listener);
    }
}
