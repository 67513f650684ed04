/*
 * The activity's implementation reads the token and then places the order with it.
 */
package com.zentero.qcoinpay.main;

import com.qihoo.safepay.keyboard.TokenKeyboardView;

/**
 * 支付密码页面的宿主，输入完成时取键盘的token
 */
public interface MimaConfirmAct {
    void getToken(TokenKeyboardView keyboardView);
}
