package com.qihoo.gamecenter.sdk.pay.utils;

/**
 * The step of the pay screen a stat report is about.
 */
public class PayStatParams {
	final String step;

	private PayStatParams(String step) {
		this.step = step;
	}

	public static PayStatParams of(String step) {
		return new PayStatParams(step);
	}
}
