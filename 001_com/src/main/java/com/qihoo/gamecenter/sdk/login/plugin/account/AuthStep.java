/*
 * Runs one sign-in through a subclass's authenticate, either on the calling thread or on a new
 * thread whose answer is posted to the main looper, then hands the parsed AccountInfo to its
 * AuthCallback. setCallback must be called before start, because deliver, finish and post all use
 * stepCallback. deliver stores the answer, reports whether errno is 0 to the step callback and
 * invokes the callback. proceed swaps the callback and replays an answer already stored. Both
 * methods are synchronized on the step.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.account.auth.AuthListener;
import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.login.plugin.account.model.AccountInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequest;

import java.util.Map;

/**
 * One sign-in against the sign-in service; its answer goes to the callback.
 */
public abstract class AuthStep {
	/**
	 * The host a step runs in: it supplies the context for requests and receives the success flag
	 * and the finish call.
	 */
	public interface AuthStepCallback {
		Context getContext();

		Intent getIntent();

		void finish();

		AuthListener getListener();

		void setListener(AuthListener listener);

		void startAuth(AuthCallback callback, LoginRequest request, boolean override, boolean sync);

		void setLoginSuccess(boolean success);

		void setQuickLogin(boolean quickLogin);

		void setSilentMode(boolean silentMode);
	}

	protected final LoginRequest request;
	protected AuthStepCallback stepCallback;
	private AuthCallback callback;
	/**
	 * Null until deliver runs; proceed replays it to a callback set after the answer came.
	 */
	private AccountInfo result;

	public AuthStep(LoginRequest request, AuthCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	public void setCallback(AuthStepCallback stepCallback) {
		this.stepCallback = stepCallback;
	}

	/** Sync signs in on the caller's thread; otherwise on a worker, answering on the main thread. */
	public void start(boolean sync) {
		if (sync) {
			deliver(authenticate());
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final AccountInfo info = authenticate();
				// Hands the answer to the main thread, so the callback always runs there on the
				// asynchronous path.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(info);
					}
				});
			}
		}.start();
	}

	/** The answer goes to callback instead: at once if it has come. */
	public synchronized void proceed(AuthCallback callback) {
		this.callback = callback;
		if (result != null) {
			callback.onResult(result);
		}
	}

	public void finish() {
		stepCallback.finish();
	}

	private synchronized void deliver(AccountInfo info) {
		result = info;
		// Only errno 0 counts as success; -2 from an unreadable reply reports failure.
		stepCallback.setLoginSuccess(info.errno == 0);
		callback.onResult(info);
	}

	protected abstract AccountInfo authenticate();

	protected AccountInfo post(String path, Map<String, String> params) {
		// Any reply that parse cannot read becomes errno -2 with the network-error text instead of
		// an exception.
		return AccountInfo.parse(HttpRequester.getInstance(stepCallback.getContext()).post("https://login.example/" + path, params));
	}
}
