/*
 * Runs account login and OAuth2-style authorization over a TKTResolver, which shows login and
 * authorization screens and serves cached tickets, and a WsApi, which makes the server calls. The
 * login entry points hand the resolver a BasicResultHandler, and its success path goes to
 * handleLoginResult4OAuth2. That method checks uid, tkt and username, builds a TKTEntity and asks
 * whether the app is already authorized; the flow then either fetches a code or token directly or
 * opens the authorization screen, whose LoginResponse comes back through handleOAuth2Result or
 * doLoginByNewAccount. When Rcode reports relogin or unbind, doRelogin restarts the chain with the
 * same input and listener. Outcomes reach the caller through callbackCancel, callbackError and
 * callbackResult, which skip a null listener and log any Throwable it throws.
 */
package com.zalrelor.uac.android.api.qiku;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFutureHandler;
import com.zalrelor.uac.android.api.invoker.TKTResolver;
import com.zalrelor.uac.android.common.Rcode;
import com.zalrelor.uac.android.common.callback.IActivityResponse;
import com.zalrelor.uac.android.common.provider.TKTEntity;
import com.zalrelor.uac.android.common.util.Device;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.ws.BasicWsApi;
import com.zalrelor.uac.android.common.ws.WsApi;

public class QikuAuth {

	private static final String TAG = "QikuAuth";
	
	private TKTResolver resolver = null;
	/**
	 * Set once in the constructor and shared by every network step below, including the nested
	 * callbacks.
	 */
	private WsApi wsApi = null;

	public QikuAuth(Context context, TKTResolver resolver) {
		this.resolver = resolver;
		this.wsApi = WsApi.get(context, null, null);
	}
	
	/**
	 * The context string is only a log label. A Throwable from the listener is logged and not
	 * rethrown, so a failing callback never breaks the server or resolver callback that invoked
	 * it.
	 */
	private void callbackCancel(final String context, OnResultListener listener) {
		if (null != listener) {
			try {
				listener.onCancel();
			} catch (Throwable t) {
				LOG.e(TAG, context + " callback cancel failed(Throwable)", t);
			}
		}
	}
	
	private void callbackError(final String context, final ErrInfo error, OnResultListener listener) {
		if (null != listener) {
			try {
				listener.onError(error);
			} catch (Throwable t) {
				LOG.e(TAG, context + "[error:" + error + "] callback error failed(Throwable)", t);
			}
		}
	}
	
	private void callbackResult(final String context, final Bundle data, OnResultListener listener) {
		if (null != listener) {
			try {
				listener.onResult(data);
			} catch (Throwable t) {
				LOG.e(TAG, context + "[data:" + data + "] callback result failed(Throwable)", t);
			}
		}
	}
	
	private void doAuthorize4OAuth2(final Activity mActivity, final Bundle input, final TKTEntity entity, final OnResultListener listener) {
		// The same listener goes in twice: as the cancel/error target of the BasicActivityResponse
		// parent, and as the result listener LoginResponse uses. The entity's login source is
		// carried along so the authorization result can be tagged with it.
		resolver.authorize(mActivity, input, new LoginResponse(this, listener, mActivity, input, listener, entity.getLoginSource()));
	}
	
	private void doCheckAuthorize4OAuth2(final Activity mActivity, final Bundle input, final TKTEntity entity, final OnResultListener listener) {
		final String uid = entity.getUID();
		final String loginSource = entity.getLoginSource();
		final String appId = KVUtils.get(input, "appId");
		final String scope = KVUtils.get(input, "scope");
		
		// Only the pair of login source "360" and this one appId skips the server authorization
		// check and goes straight to fetching a token or code.
		if(TextUtils.equal(loginSource, "360") && TextUtils.equal(appId, "5000000640")) {
			doGetTokenOrAuthCode(mActivity, input, entity, listener);
		}else{
			final String prefix = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
			
			// Rcode 0 fetches a token or code, an rcode accepted by isAckAuthronize opens the
			// authorization screen, and any other rcode fails with ErrInfo(rcode).
			wsApi.checkAuthorized(uid, appId, scope, new BasicWsApi.OnCommonListener() {
				
				@Override
				public void onDone(int rcode) {
					LOG.i(TAG, prefix + " check authorized callback(" + rcode + ")");
					if (0 == rcode) {
						// 已授权
						doGetTokenOrAuthCode(mActivity, input, entity, listener);
					} else {
						if (isAckAuthronize(rcode)) {
							// 未授权，进行授权
							doAuthorize4OAuth2(mActivity, input, entity, listener);
						} else {
							// 其他错误提示
							callbackError(prefix, new ErrInfo(rcode), listener);
						}
					}
				}
			});
		}
	}
	
	/**
	 * For example, rcode 2014 returns true and sends the flow to the authorization screen, while
	 * 2016 returns false and becomes an error.
	 */
	private boolean isAckAuthronize(int rcode) {
		return (2034 == rcode) || (2028 == rcode) || (2014 == rcode) || (2015 == rcode);
	}
	
	
	private void doGetAuthCode(final Activity mActivity, final Bundle input, final TKTEntity entity, final OnResultListener listener) {
		final String uid = entity.getUID();
		final String tkt = entity.getTKT();
		final String appId = KVUtils.get(input, "appId");
		final String scope = KVUtils.get(input, "scope");
		final String prefix = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		
		// On success the caller gets a new Bundle holding only "code". On a relogin or unbind
		// rcode the whole login and authorization chain restarts with the same input and listener.
		wsApi.getAuthCode(uid, tkt, appId, scope, new BasicWsApi.OnAuthCodeListener() {
			
			@Override
			public void onDone(int rcode, String code) {
				LOG.i(TAG, prefix + " get auth code callback(" + rcode + ")");
                if (0 == rcode) {
                	Bundle data = new Bundle();
                	KVUtils.put(data, "code", code);
                	
                	callbackResult(prefix, data, listener);
                } else {
                	if (Rcode.isNeedRelogin(rcode) || Rcode.isUnbind(rcode)) {
                		doRelogin(mActivity, input, entity, listener);
                	} else {
                		callbackError(prefix, new ErrInfo(rcode), listener);
                	}
                }
			}
		});
	}
	
	private void doGetTokenImplicit(final Activity mActivity, final Bundle input, final TKTEntity entity, final OnResultListener listener) {
		final String uid = entity.getUID();
		final String tkt = entity.getTKT();
		final String appId = KVUtils.get(input, "appId");
		final String scope = KVUtils.get(input, "scope");
		final String prefix = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		
		// A successful result carries openId, both tokens and expireTimeMillis, the expiry stored
		// as a long.
		wsApi.getTokenImplicit(uid, tkt, appId, scope, new BasicWsApi.OnTokenListener() {
			
			@Override
			public void onDone(int rcode, String openId, String accessToken,
					String refreshToken, long expireTimeMillis) {
				LOG.i(TAG, prefix + " get token implicit callback(" + rcode + "," + openId + "," + expireTimeMillis + ")");
				if (0 == rcode) {
                	Bundle data = new Bundle();
                	KVUtils.put(data, "openId", openId);
                	KVUtils.put(data, "accessToken", accessToken);
                	KVUtils.put(data, "refreshToken", refreshToken);
                	KVUtils.put(data, "expireTimeMillis", expireTimeMillis);
                	
                	callbackResult(prefix, data, listener);
                } else {
                	if (Rcode.isNeedRelogin(rcode) || Rcode.isUnbind(rcode)) {
                		doRelogin(mActivity, input, entity, listener);
                	} else {
                		callbackError(prefix, new ErrInfo(rcode), listener);
                	}
                }
			}
		});
	}
	
	/**
	 * First of two steps. The token bundle, plus the login source and the "360_user_plan" entry
	 * copied from input, is not returned yet but handed to doGet360Token, which adds to the same
	 * Bundle.
	 */
	private void doGetqiku360TokenImplicit(final Activity mActivity, final Bundle input, final TKTEntity entity, final OnResultListener listener) {
		final String uid = entity.getUID();
		final String tkt = entity.getTKT();
		final String loginSource = entity.getLoginSource();
		final String appId = KVUtils.get(input, "appId");
		final String scope = KVUtils.get(input, "scope");
		final String prefix = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		
		wsApi.getTokenImplicit(uid, tkt, appId, scope, new BasicWsApi.OnTokenListener() {
			
			@Override
			public void onDone(int rcode, String openId, String accessToken,
					String refreshToken, long expireTimeMillis) {
				LOG.i(TAG, prefix + " doGet qiku 360 Token implicit one step(get qiku token) callback(" + rcode + "," + openId + "," + expireTimeMillis + ")");
				if (0 == rcode) {
                	Bundle data = new Bundle();
                	KVUtils.put(data, input, "360_user_plan");
                	KVUtils.put(data, "openId", openId);
                	KVUtils.put(data, "accessToken", accessToken);
                	KVUtils.put(data, "refreshToken", refreshToken);
                	KVUtils.put(data, "expireTimeMillis", expireTimeMillis);
            		KVUtils.put(data, "loginsource", loginSource);
                	doGet360Token(input, data, entity, listener);
                	
                } else {
                	if (Rcode.isNeedRelogin(rcode) || Rcode.isUnbind(rcode)) {
                		doRelogin(mActivity, input, entity, listener);
                	} else {
                		callbackError(prefix, new ErrInfo(rcode), listener);
                	}
                }
				
			}
		});
	}
	
	private void doGet360Token(final Bundle input, final Bundle data, final TKTEntity entity, final OnResultListener listener) {
		final String uid = entity.getUID();
		final String tkt = entity.getTKT();
		final String appId = KVUtils.get(input, "appId");
		final String scope = KVUtils.get(input, "scope");
		final String prefix = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		
		// Second step: on success tuid and taccesstoken are added to the bundle built in step one.
		// Any nonzero rcode here goes straight to callbackError, with no relogin branch as in step
		// one.
		wsApi.getQihooToken(appId, uid, tkt, "", "360", new BasicWsApi.OnGetQihooTokenListener() {
			@Override
			public void onDone(int rcode, String info, String accessToken,
					String userId, String extra, String extra2) {
				LOG.i(TAG, prefix + " doGet qiku 360 Token implicit two step(get 360 token) callback(" + rcode + ")");
				if (0 == rcode) {
					
					KVUtils.put(data, "tuid", userId);
                	KVUtils.put(data, "taccesstoken", accessToken);
                	callbackResult(prefix, data, listener);
                } else {
                	
                	callbackError(prefix, new ErrInfo(rcode), listener);
                	
                }
				
			}
		});
	}
	
	// 处理授权结果
	final void handleOAuth2Result(final Bundle result, OnResultListener listener) {
		// Only these eight keys are copied into a fresh Bundle, so other entries of the screen
		// result, such as responseCode, never reach the caller.
		Bundle data = new Bundle();
		KVUtils.put(data, result, "code");
		KVUtils.put(data, result, "openId");
		KVUtils.put(data, result, "accessToken");
		KVUtils.put(data, result, "refreshToken");
		KVUtils.put(data, result, "expireTimeMillis");
		KVUtils.put(data, result, "taccesstoken");
		KVUtils.put(data, result, "tuid");
		KVUtils.put(data, result, "loginsource");
		
		callbackResult("oauth2", data, listener);
	}
	
	/**
	 * Accepted values are "code", "token" and "360token". Any other value, null included, is logged
	 * and fails the flow with ErrInfo(2).
	 */
	private void doGetTokenOrAuthCode(final Activity mActivity, final Bundle input, final TKTEntity entity, final OnResultListener listener) {
		
		String responseType = KVUtils.get(input, "responseType");
		
		if (TextUtils.equal(responseType, "code")) {
			doGetAuthCode(mActivity, input, entity, listener);
		} else if (TextUtils.equal(responseType, "token")) {
			doGetTokenImplicit(mActivity, input, entity, listener);
		}else if (TextUtils.equal(responseType, "360token")) {
			doGetqiku360TokenImplicit(mActivity, input, entity, listener);
		}else {
			LOG.e(TAG, "responseType error : " + responseType);
			callbackError("responseType", new ErrInfo(2), listener);
		}
	}
	
	final void doLoginByNewAccount(final Activity mActivity, final Bundle input, final OnResultListener listener) {
		// This writes into the caller's input Bundle, so "loginType" stays "new" for every later
		// step and relogin that reuses it.
		KVUtils.put(input, "loginType", "new");
		
		resolver.login(mActivity, input, new BasicResultHandler("login", listener) {

			@Override
			protected void handleResult(Bundle result) {
				handleLoginResult4OAuth2(mActivity, "login", input, result, listener);
			}
			
		});
	}
	
	private void doRelogin(final Activity mActivity, final Bundle input, final TKTEntity entity, final OnResultListener listener) {
		
		resolver.relogin(mActivity, input, new BasicResultHandler("relogin", listener) {
			@Override
			protected void handleResult(Bundle result) {
				// "logout" is only the label used in log lines and error callbacks from
				// handleLoginResult4OAuth2.
				handleLoginResult4OAuth2(mActivity, "logout", input, result, listener);
			}
		});
	}

	private void handleLoginResult4OAuth2(final Activity mActivity, final String action, final Bundle input, final Bundle result, final OnResultListener listener) {
		// 解析用户标识（账号、TKT），校验正确性，确认用户是否已授权
		String uid = KVUtils.get(result, "uid"); 
		String tkt = KVUtils.get(result, "tkt");
		String username = KVUtils.get(result, "username");
		String loginSource = KVUtils.get(result, "loginsource");
		String inputAccount = KVUtils.get(result, "inputaccount");
		String Q = KVUtils.get(result, "Q");
		String T = KVUtils.get(result, "T");
		String qid = KVUtils.get(result, "qid");
		String country = KVUtils.get(result, "country");
		
		// Checks run in order and the first empty field decides the error. For example, a result
		// with a uid but empty tkt and username fails with ErrInfo(1016). Country, Q, T, qid and
		// the other fields are not checked before going into the TKTEntity.
		if (TextUtils.empty(uid)) {
			callbackError(action, new ErrInfo(1007), listener);
		} else if (TextUtils.empty(tkt)) {
			callbackError(action, new ErrInfo(1016), listener);
		} else if (TextUtils.empty(username)) {
			callbackError(action, new ErrInfo(1011), listener);
		} else {
			doCheckAuthorize4OAuth2(mActivity, input, new TKTEntity(country, uid, tkt, username,loginSource,inputAccount, Q, T, qid), listener);
		}
	}
	
	/**
	 * Forwards cancel and error unchanged to the wrapped listener. Subclasses override
	 * handleResult, and onResult wraps it so any Throwable thrown there reaches the listener as
	 * ErrInfo(2) and not as an exception.
	 */
	private class BasicResultHandler implements OnResultListener {

		private OnResultListener listener = null;
		private String context = null;

		public BasicResultHandler(String context, OnResultListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		public void onCancel() {
			LOG.i(TAG, context + " on cancel ...");
			callbackCancel(context, listener);
		}

		@Override
		public void onError(ErrInfo error) {
			LOG.e(TAG, context + " on error(" + error + ") ...");
			callbackError(context, error, listener);
		}

		protected void handleResult(Bundle result) {
			LOG.d(TAG, context + " nothing to do on handle result ...");
			callbackResult(context, result, listener);
		}

		@Override
		public void onResult(Bundle result) {
			try {
				handleResult(result);
			} catch (Throwable t) {
				LOG.e(TAG, context + " handle result failed(Throwable)", t);
				callbackError(context, new ErrInfo(2), listener);
			}
		}
	}

	/**
	 * Adapts the IActivityResponse.Stub callbacks to an OnResultListener with an empty log label.
	 * onError packs the int code and message into one ErrInfo. LoginResponse overrides onResult to
	 * handle screen results itself.
	 */
	class BasicActivityResponse extends IActivityResponse.Stub {

		private OnResultListener listener = null;
		
		public BasicActivityResponse(OnResultListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onCancel() {
			callbackCancel("", listener);
		}

		@Override
		public void onError(int code, String msg) {
			callbackError("", new ErrInfo(code, msg), listener);
		}

		@Override
		public void onResult(Bundle data) {
			callbackResult("", data, listener);
		}
	}
	
	//获取支付code
	public void getCode4Pay(final Context mContext, Bundle data,final ResultFutureHandler future) {
		// appId is read from the outer data before the async call. The inner onResult parameter
		// and the Bundle built on success both reuse the name data and shadow it.
		final String appid = KVUtils.get(data, "appId");
     	final String prefix = "[appid:" + appid + "]getCode4Pay...";
		resolver.getTKTCached(mContext, data, new OnResultListener() {

			
			@Override
			public void onError(ErrInfo error) {
				LOG.d(TAG, prefix + " get TKT Cached (error)" + error.getError());
				callbackError(prefix, error, future);
				
			}
			
			
			@Override
			public void onCancel() {
				LOG.d(TAG, prefix + " get TKT Cached (onCancel)");
				callbackCancel(prefix, future);
				
			}

			
			@Override
			public void onResult(Bundle data) {
				LOG.d(TAG, prefix + " get TKT Cached (succeed)");
				// Null cached data fails with ErrInfo(4016). A relogin or unbind rcode below maps
				// to the same 4016, and unlike the OAuth2 paths this flow never starts a relogin.
				if(data!=null){
				final String uid =KVUtils.get(data, "uid");
				final String tkt = KVUtils.get(data, "tkt");
				wsApi.getCode4Pay(uid, tkt, appid, new BasicWsApi.OnAuthCodeListener() {
					
					
					@Override
					public void onDone(int rcode, String code) {
						LOG.d(TAG, prefix + "getTokenImplicit" + " (rcode:" + rcode+")");
						if (0 == rcode) {
							Bundle data = new Bundle();
							// The pay result pairs the code with the device id from
							// Device.getDeviceId.
							KVUtils.put(data, "devid", Device.getDeviceId(mContext));
							KVUtils.put(data, "code", code);
							callbackResult(prefix, data, future);
                        } else if (Rcode.isNeedRelogin(rcode) || Rcode.isUnbind(rcode)) {
                    		callbackError(prefix, new ErrInfo(4016), future);
                    	} else {
                    		callbackError(prefix, new ErrInfo(rcode), future);
                    	}
						
					}
				});
				}else{
					callbackError(prefix, new ErrInfo(4016), future);
				}
				
			}
		});
		
	}
	
	public boolean isSSOEnabled(Context context, Bundle params) {
		// Pure delegation to the resolver; nothing here changes the answer.
		return resolver.isSSOEnabled(context, params);
	}
	
	public void login(final Activity mActivity, final Bundle data, final ResultFutureHandler future) {
		// Only these eight keys go to the login screen. The full original data is still what
		// handleLoginResult4OAuth2 receives, so later steps read appId, scope and responseType
		// from it.
		Bundle extra = new Bundle();
		KVUtils.put(extra, data, "screenOrientation");
		KVUtils.put(extra, data, "responseType");
		KVUtils.put(extra, data, "loginType");
		KVUtils.put(extra, data, "scope");
		KVUtils.put(extra, data, "appId");
		KVUtils.put(extra, data, "from");
		KVUtils.put(extra, data, "sso");
		KVUtils.put(extra, data, "uacbrand");
		
		resolver.login(mActivity, extra, new BasicResultHandler("login", future) {
			@Override
			protected void handleResult(Bundle result) {
				handleLoginResult4OAuth2(mActivity, "login", data, result, future);
			}
		});
	};

	public void loginBySystem(final Activity mActivity, final Bundle data, final ResultFutureHandler future) {
		// Unlike login, the whole data Bundle is passed to the resolver unfiltered.
		resolver.loginBySystem(mActivity, data, new BasicResultHandler("loginBySystem", future) {
			@Override
			protected void handleResult(Bundle result) {
				handleLoginResult4OAuth2(mActivity, "loginBySystem", data, result, future);
			}
		});
	}

	public void loginByUser(final Activity mActivity, final Bundle data, final ResultFutureHandler future) {
		resolver.loginByUser(mActivity, data, new BasicResultHandler("loginByUser", future) {
			@Override
			protected void handleResult(Bundle result) {
				handleLoginResult4OAuth2(mActivity, "loginByUser", data, result, future);
			}
		});
	};
	
	public void logout(Context mContext, Bundle data, ResultFutureHandler future) {
		// The future is passed straight to the resolver without a BasicResultHandler, so no
		// logging or Throwable guarding is added here.
		resolver.logout(mContext, data, future);
	}
	
	public void relogin(final Activity mActivity, final Bundle data, final ResultFutureHandler future) {
		// The label is "login", so log lines and error callbacks from this path read the same as
		// those from login.
		resolver.relogin(mActivity, data, new BasicResultHandler("login", future) {
			@Override
			protected void handleResult(Bundle result) {
				handleLoginResult4OAuth2(mActivity, "login", data, result, future);
			}
		});
	}
}
