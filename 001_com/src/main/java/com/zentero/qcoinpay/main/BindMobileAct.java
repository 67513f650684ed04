/*
 * The phone-binding page's host checks the entered phone, goes back, or exits.
 */
package com.zentero.qcoinpay.main;

/**
 * 绑定手机页面的宿主
 */
public interface BindMobileAct {
    void checkAccountExist(String mobile);

    void goBack();

    void handleExit();
}
