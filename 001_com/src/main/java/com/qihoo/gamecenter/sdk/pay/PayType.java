package com.qihoo.gamecenter.sdk.pay;

/**
 * One pay type of the game's pay-type list: its name (BANK_QUICKPAY, 360bi, ...) and the largest
 * amount it takes, in fen.
 */
public class PayType {
	private final String type;
	private final long maxAmount;

	public PayType(String type, long maxAmount) {
		this.type = type;
		this.maxAmount = maxAmount;
	}

	public String getType() {
		return type;
	}

	public long getMaxAmount() {
		return maxAmount;
	}
}
