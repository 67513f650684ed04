package com.qihoo.gamecenter.sdk.pay.utils;

/**
 * The pay screen's answer to its caller: 0 paid, -1 cancelled, -2 failed, 1 token check failed,
 * 4010201/4009911 login expired.
 */
public class PayResultCode {
	public static String build(int code) {
		return "{\"error_code\":" + code + "}";
	}
}
