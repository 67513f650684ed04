/*
 * Shows short toast messages through one static helper; the private constructor blocks instances.
 */
package com.zentero.qcoinpay.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
