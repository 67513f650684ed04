/*
 * Clickable, centered text of six circles, one filled for each entered digit and empty for the
 * rest.
 */
package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 安全键盘的密码框，只显示已输入的位数
 */
public class MobileKeyBoardEditView extends TextView {
    private static final String FILLED = "●●●●●●";
    private static final String EMPTY = "○○○○○○";

    public MobileKeyBoardEditView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(24);
        setClickable(true);
        clear();
    }

    /**
     * length must be 0 to 6, or substring throws; for example, length 2 gives "●●○○○○".
     */
    public void setLength(int length) {
        setText(FILLED.substring(0, length) + EMPTY.substring(length));
    }

    public void clear() {
        setLength(0);
    }
}
