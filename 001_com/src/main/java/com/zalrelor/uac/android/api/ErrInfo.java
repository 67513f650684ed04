package com.zalrelor.uac.android.api;

/** An error code, with an optional message, handed to OnResultListener.onError. */
public class ErrInfo {

	private final int error;
	private final String msg;

	public ErrInfo(int error) {
		this(error, null);
	}

	public ErrInfo(int error, String msg) {
		this.error = error;
		this.msg = msg;
	}

	public int getError() {
		return error;
	}

	@Override
	public String toString() {
		return error + (null == msg ? "" : ":" + msg);
	}
}
