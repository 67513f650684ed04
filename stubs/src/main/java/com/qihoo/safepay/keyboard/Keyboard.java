package com.qihoo.safepay.keyboard;

import android.app.Activity;

import com.qihoo.safepay.keyboard.bean.KeyboardInfo;

/**
 * Stand-in for the secure-keyboard library's keyboard (outside library): the keys of a digit
 * keyboard laid out by its KeyboardInfo.
 */
public class Keyboard {
    static final String DELETE = "删除";
    static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    final KeyboardInfo info;

    public Keyboard(Activity activity, KeyboardInfo info) {
        this.info = info;
    }

    public int getHeight() {
        return KEYS.length / info.columns * info.keyHeight;
    }
}
