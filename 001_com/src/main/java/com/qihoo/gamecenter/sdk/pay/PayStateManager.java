package com.qihoo.gamecenter.sdk.pay;

/**
 * The state of the pay in progress, and how a pay channel reports its end.
 */
public enum PayStateManager {
	INSTANCE;

	public enum PayState {
		SUCCESS, ONGOING, CANCEL, FAILURE
	}

	public interface PayCallback {
		void onPayFinished(PayState state, String tradeId, String message);
	}

	public interface StateCallback extends PayCallback {
	}

	private PayState state;

	public PayState getState() {
		return state;
	}

	public void setState(PayState state) {
		this.state = state;
	}

	public void reset() {
		state = null;
	}
}
