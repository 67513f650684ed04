/*
 * A TextView with only the context constructor, adding no behavior of its own.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.widget.TextView;

/**
 * 选择框，显示当前选中的一项
 */
public class InputField extends TextView {
    public InputField(Context context) {
        super(context);
    }
}
