/*
 * The activity implements these to pop a page, post a new password, or request a typed SMS code.
 */
package com.zentero.qcoinpay.callback;

/**
 * 设置/重置支付密码页面的回调
 */
public interface PayCallback {
    void goBack(String className, int code);

    void clickSetPwd(String account, String pwd, String type, String code);

    void clickRequestSMSCode(String bizType, String mobile);
}
