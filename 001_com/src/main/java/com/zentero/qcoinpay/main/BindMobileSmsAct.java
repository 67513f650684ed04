/*
 * The SMS page's host verifies a code, resends one, goes back, or exits.
 */
package com.zentero.qcoinpay.main;

/**
 * 手机验证码页面的宿主
 */
public interface BindMobileSmsAct {
    void clickVerifySMSCode(String code);

    void clickRequestSMSCode(String mobile);

    void goBack();

    void handleExit();
}
