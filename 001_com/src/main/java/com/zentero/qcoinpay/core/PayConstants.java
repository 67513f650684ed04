/*
 * Labels for how often the payment password is required, in display order.
 */
package com.zentero.qcoinpay.core;

/**
 * 支付常量
 */
public final class PayConstants {
    /** 支付密码的使用方式，类型值为位置+7 */
    public static final String[] ARRAY_PAY_TYPE = {"每笔支付都需要密码", "单笔超过100元需要密码", "单笔超过500元需要密码"};

    private PayConstants() {
    }
}
