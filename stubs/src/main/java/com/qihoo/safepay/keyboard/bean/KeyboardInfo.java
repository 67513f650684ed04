package com.qihoo.safepay.keyboard.bean;

import android.app.Activity;

/**
 * Stand-in for the secure-keyboard library's keyboard description (outside library): a digit
 * keyboard of 6-digit passwords, type 1 (portrait, 3 columns) or 2 (landscape, 6 columns).
 */
public final class KeyboardInfo {
    public final int columns;
    public final int keyHeight;
    public final int length = 6;

    private KeyboardInfo(int columns, int keyHeight) {
        this.columns = columns;
        this.keyHeight = keyHeight;
    }

    public static KeyboardInfo newStandardInstance(Activity activity, int type) {
        float density = activity.getResources().getDisplayMetrics().density;
        return type == 2 ? new KeyboardInfo(6, Math.round(40 * density)) : new KeyboardInfo(3, Math.round(50 * density));
    }
}
