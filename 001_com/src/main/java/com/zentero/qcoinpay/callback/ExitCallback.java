/*
 * Single callback a page uses to end the whole flow; the activity implements it with finish.
 */
package com.zentero.qcoinpay.callback;

/**
 * 退出流程的回调
 */
public interface ExitCallback {
    void handleExit();
}
