/*
 * Static flag shared across the flow: onCreate clears it and each order reply sets it.
 */
package com.zentero.qcoinpay.global;

/**
 * 支付全局状态
 */
public final class PayGlobals {
    /** 订单已支付时为 "Y" */
    public static String payFlag;

    private PayGlobals() {
    }
}
