/*
 * Declares only the callback shapes that WsApi answers with. Each onDone gets the rcode first; the
 * other values come from the response and may be null.
 */
package com.zalrelor.uac.android.common.ws;

/** Listeners of the account web-service calls; rcode 0 means success. */
public class BasicWsApi {

	public interface OnCommonListener {
		void onDone(int rcode);
	}

	public interface OnAuthCodeListener {
		void onDone(int rcode, String code);
	}

	public interface OnTokenListener {
		void onDone(int rcode, String openId, String accessToken, String refreshToken, long expireTimeMillis);
	}

	public interface OnGetQihooTokenListener {
		void onDone(int rcode, String info, String accessToken, String userId, String extra, String extra2);
	}
}
