/*
 * Holds the state of one login flow and builds the auth steps that carry it out. startAuth gets
 * each step from createStrategy and starts it. Every step is given a callback bound to this agent.
 * Through it the step reads the context, intent and listener, can start further steps, and sets
 * the success, quick-login and silent flags. The getters expose those flags and reset clears them.
 * Only steps started asynchronously are remembered as lastAuth, which doAuth later resumes.
 * startWorker and startTask run login and logout jobs on new threads.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;

import com.qihoo.account.auth.AuthListener;
import com.qihoo.gamecenter.sdk.login.plugin.account.model.AccountInfo;
import com.qihoo.gamecenter.sdk.login.plugin.log.PluginLog;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequest;

public class AccountAgent {
	private AuthStep lastAuth;
	private Context context;
	private Intent intent;

	private AuthListener listener;
	private AccountInfo sessionInfo;

	private boolean loginSuccess = false;
	private boolean quickLogin = false;
	private boolean silentMode = false;

	public AccountAgent(Context context, Intent intent) {
		this.lastAuth = null;
		this.context = context;
		this.intent = intent;
	}

	private AuthStep createStrategy(AuthCallback callback,
			LoginRequest request, boolean override) {
		AuthStep authStep = null;
		// Example: listener set, override false and a non-register request give a CachedAuthStep.
		// Setting override to true, or making a register request, gives a DirectAuthStep even when
		// a listener is set.
		if ((listener != null) && !override
				&& (request.getLoginType() != LoginRequest.TYPE_REGISTER)) {
			authStep = new CachedAuthStep(request, callback);
		} else {
			authStep = new DirectAuthStep(request, callback);
		}

		bindCallbacks(authStep);
		return authStep;
	}

	private void bindCallbacks(AuthStep authStep) {
		// The callback reads the agent's fields when it is called, so later changes to the
		// listener or flags are seen by steps already created.
		authStep.setCallback(new AuthStep.AuthStepCallback() {
			@Override
			public Context getContext() {
				return context;
			}

			@Override
			public Intent getIntent() {
				return intent;
			}

			@Override
			public void finish() {
			}

			@Override
			public AuthListener getListener() {
				return listener;
			}

			@Override
			public void setListener(AuthListener listener) {
				// A step that replaces the listener changes which strategy the next startAuth
				// picks.
				AccountAgent.this.listener = listener;
			}

			@Override
			public void startAuth(AuthCallback callback,
					LoginRequest request, boolean override, boolean sync) {
				// Nested starts go back through the agent, so the rule that only async steps
				// become lastAuth covers them too.
				AccountAgent.this.startAuth(callback, request, override,
						sync);
			}

			@Override
			public void setLoginSuccess(boolean success) {
				loginSuccess = success;
			}

			@Override
			public void setQuickLogin(boolean quickLogin) {
				AccountAgent.this.quickLogin = quickLogin;
			}

			@Override
			public void setSilentMode(boolean silentMode) {
				AccountAgent.this.silentMode = silentMode;
			}
		});
	}

	public void setListener(AuthListener listener) {
		this.listener = listener;
	}

	public void setSessionInfo(AccountInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public void doAuth(AuthCallback callback) {
		PluginLog.debug("AccountAgent", "doAuth Entry! last = ", lastAuth);
		// The remembered step proceeds with the given callback and is then finished. lastAuth is
		// not cleared, so a second doAuth reaches the same step. With no step, the callback gets
		// null at once.
		if (lastAuth != null) {
			lastAuth.proceed(callback);
			lastAuth.finish();
		} else {
			callback.onResult(null);
		}
	}

	public void startAuth(AuthCallback callback, LoginRequest request,
			boolean override, boolean sync) {
		AuthStep strategy = createStrategy(callback, request, override);
		// A synchronous step is not stored, so doAuth keeps pointing at the last asynchronous one.
		if (!sync) {
			lastAuth = strategy;
		}
		strategy.start(sync);
	}

	public void startWorker(final LoginJob loginJob, final String tag) {
		// Each call starts a new thread named by tag, and nothing joins or tracks it.
		Thread worker = new Thread() {
			@Override
			public void run() {
				setName(tag);
				loginJob.run();
			}
		};
		worker.start();
	}

	public void startTask(final LogoutJob logoutJob) {
		// Unlike startWorker's thread, this one keeps its default name.
		Thread task = new Thread() {
			@Override
			public void run() {
				logoutJob.run();
			}
		};
		task.start();
	}

	public boolean hasListener() {
		boolean hasListener = false;

		if (listener != null)
			hasListener = true;

		return hasListener;
	}

	public AccountInfo getSessionInfo() {
		return sessionInfo;
	}

	public AuthListener getListener() {
		return listener;
	}

	public boolean isLoginSuccess() {
		return loginSuccess;
	}

	public boolean isQuickLogin() {
		return quickLogin;
	}

	public boolean isSilentMode() {
		return silentMode;
	}

	public void reset() {
		// Clears only the three flags; the listener, sessionInfo and lastAuth stay as they are.
		this.loginSuccess = false;
		this.quickLogin = false;
		this.silentMode = false;
	}

}
