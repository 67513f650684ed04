package com.qihoo.gamecenter.sdk.pay;

/**
 * One coupon of the user: its id, name and value in fen.
 */
public class CouponInfo {
	public String id;
	public String name;
	public long amount;
}
