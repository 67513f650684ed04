/*
 * SMS code events; SendSmsCodeUtil has methods of the same names that fill the field or reset its
 * button.
 */
package com.zentero.qcoinpay.core.listener;

/**
 * 短信验证码的事件
 */
public interface SmsActionListener {
    void onSmsInput(String code);

    void onSmsStart();

    void onSmsStop();

    void onSmsTimeout();
}
