/*
 * Bridges the host SDK's JSON command interface to the game-center Matrix SDK. The constructor and
 * onResume call init, which posts init_sdk to the UI thread to parse the "360_params" settings and
 * start Matrix. exec then dispatches on the request's "method" field to pay, login, get_userinfo
 * or exit_game; each opens a ContainerActivity intent or posts to the backend. The outcome returns
 * through service_callback as a copy of the request with "ret" set to 0 or -2. State shared
 * through service.pthis.config holds the init flag, userId and login platform, and mAccessToken
 * gates get_userinfo.
 */
package com.elmefen.sdk.q360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.elmefen.sdk.Sdk;
import com.elmefen.sdk.core.Config;
import com.elmefen.sdk.core.IPlugin;
import com.elmefen.sdk.core.service;
import com.elmefen.sdk.core.service_callback;
import com.elmefen.sdk.debug.debug;
import com.elmefen.sdk.utils.Http;

import org.json.JSONArray;
import org.json.JSONObject;

public class Q360Plugin implements IPlugin {
	/**
	 * Holds the last JSON built by getInfo, so a failed rebuild returns the previous value (null
	 * on the first call).
	 */
	String info;
	/**
	 * 1 only after init_sdk has completed Matrix.init, else 0; every change is mirrored into the
	 * shared config as "360_init", and onResume retries init while it is 0.
	 */
	int setup_ok=0;

	/**
	 * Parsed "360_params" settings, set only by init_sdk; pay, login and exit_game read it, so a
	 * call that arrives before init finishes hits a null here and the outer handler in exec
	 * reports ret -2.
	 */
	JSONObject config = null;


	/**
	 * Set from the login reply's data.access_token; get_userinfo refuses with "not_login" while it
	 * is null or empty.
	 */
	protected String mAccessToken = null;

	public Q360Plugin() {
		init();
	}

	/**
	 * A reply with no errno gets -1 from the default and counts as a cancel just like an explicit
	 * -1, e.g. "{}" gives true and {"errno":0} gives false; unparseable data gives false, so the
	 * login path then fails on parsing and reports through failed.
	 */
	private boolean isCancelLogin(String data) {
		try {
		JSONObject json = new JSONObject(data);
		int errno = json.optInt("errno", -1);
		if (-1 == errno) {
			return true;
		}} catch (Exception e){}
		return false;
	}

	/**
	 * Reports an exception from a worker thread as the original request plus ret -2 and the
	 * exception text; if src_s itself cannot be parsed, no callback is sent.
	 */
	private void failed(String src_s, Object reply, Exception e) {
		try {
			JSONObject ret = new JSONObject(src_s);
			ret.put("ret",-2);
			ret.put("error",e.toString());
			service_callback.callback(reply,ret.toString(),-2);
		} catch (Exception e1) {}
	}

	/**
	 * Runs on the UI thread via init. Any throw here, such as a missing "360_params" key, leaves
	 * setup_ok at 0 so onResume can retry.
	 */
	void init_sdk(Activity act) throws Exception {
		String s = service.pthis.config.getString("360_params");
			config = new JSONObject(s);

		Matrix.init(act);
		setup_ok=1;
		service.pthis.config.put("360_init",setup_ok);

		// auto_login sends a login through exec with the host client as reply, so the result
		// arrives as if the game had asked for it.
		boolean auto_login =config.optBoolean("auto_login",false);
		if (auto_login) {
      			JSONObject src = new JSONObject();
      			src.put("method","login");
      			exec(src.toString(),service.pthis.client);
		}
	}

	/**
	 * Maps the request's data object onto the SDK's pay extras; integer fields such as plat_id,
	 * price and uid are read with getInt and turned into strings, and any missing key throws to
	 * exec's outer handler.
	 */
	protected Intent getPayIntent(Activity act, JSONObject src) throws Exception {
		final Bundle args = new Bundle();
		JSONObject data=src.getJSONObject("data");

		// 是否横屏，默认为横屏
		boolean isLandScape  = config.optBoolean("screen",true);

		args.putBoolean("screen_orientation", isLandScape);
		args.putString("qihoo_user_id",""+ data.getInt("plat_id"));
		args.putString("access_token", data.getString("access_token"));
		args.putString("amount",""+ data.getInt("price")); //指定固定金额
		args.putString("product_name", data.getString("item_name")); //商品名称，自定义
		args.putString("product_id", data.getString("fee_id"));  //开发商提供的商品ID
		args.putString("notify_uri",data.getString("callbackurl"));  //支付结果回调URL
		args.putString("app_name", data.getString("appname"));
		args.putString("app_user_name", data.getString("username"));
		args.putString("app_user_id",""+ data.getInt("uid")); //用户在游戏内的角色ID
		// The same orderId goes into both the ext field and the order id.
		args.putString("app_ext_1", src.getString("orderId"));  //游戏自定义字段
		args.putString("app_order_id", src.getString("orderId")); //游戏自定义字段
		args.putInt("function_code", 1025);

		final Intent intent = new Intent(act, ContainerActivity.class);
		intent.putExtras(args);
		return intent;
	}
	/**
	 * Builds the login intent from optional config flags; each optBoolean default below applies
	 * when the key is absent from "360_params".
	 */
	private Intent getLoginIntent(Activity act) throws Exception {
		final Intent intent = new Intent(act, ContainerActivity.class);
		// 横竖屏设置 true 代表是切换成横屏，反之则 竖屏。
		boolean isLandScape  = config.optBoolean("screen",true);

		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 257);

		// 是否显示登录界面的关闭按钮（右上角的X），默认显示
		boolean login_close_button  = config.optBoolean("login_close_button",true);

		intent.putExtra("login_show_close_icon", login_close_button);

		// 是否支持离线模式，默认不支持
		boolean offline_mode  = config.optBoolean("offline_mode", false);

		intent.putExtra("support_offline", offline_mode);

		// 是否显示自动登录开关，默认显示

		boolean switch_enable  = config.optBoolean("login_switch_enable", true);
		
		intent.putExtra("show_autologin_switch", switch_enable);

		// 是否隐藏启动时的欢迎界面，默认显示欢迎界面
		boolean hide_welcom  = config.optBoolean("login_hide_welcom", false);
		intent.putExtra("hide_wellcom", hide_welcom);
		// 登录界面的背景图片，可以是 assets:// 开头的路径或普通文件路径
		String background= config.optString("login_background","");
		
		if (!"".equals(background)) {
			if (background.startsWith("assets://")) {
				String file = background.substring("assets://".length());
				intent.putExtra("ui_background_picture_in_assets", file);
			} else {
				String file = Config.getFile(act,background).getAbsolutePath(); 
				intent.putExtra("ui_background_pictrue", file);
			}
		}

		// 是否无界面自动登录
		boolean login_ui  = config.optBoolean("login_noui", false);
		intent.putExtra("autologin_noui", login_ui);
		// 当自动登录失败后是否跳出界面，
		// true ：跳界面
		// false ： 不跳界面，默认值
		boolean login_fail_show  = config.optBoolean("login_fail_show", false);
		intent.putExtra("show_dlg_on_failed_autologin",login_fail_show);

		boolean debug_share  = config.optBoolean("debug_share", false);
		intent.putExtra("social_share_debug", debug_share);
		return intent;
	}

	/**
	 * Does nothing further when no activity is available yet; onResume calls it again once
	 * setup_ok is still 0 and an activity exists.
	 */
	public void init() {
		try {
			setup_ok=0;
			service.pthis.config.put("360_init",setup_ok);
			if (Sdk.getSdk().act!=null) 
			{
				Sdk.getSdk().act.runOnUiThread(new Runnable() {
          			public void run() {
            				try {
							init_sdk(Sdk.getSdk().act);
					} catch (Exception e) {
						e.printStackTrace();
						setup_ok = 0;
						try {
							service.pthis.config.put("360_init",setup_ok);
						}
						catch (Exception e1) {}
					}
				}
				});
			}
		} catch (Exception e) {}

	}

	public void onNewIntent(String s, Object client) {}
	public void onActivityResult(String s, Object client) {}
	
	/**
	 * Rebuilt on every call; the support list is what the host sees as this plugin's capabilities.
	 */
	public String getInfo() {
		
		try {
		JSONObject json = new JSONObject();
		json.put("name","360");
		json.put("version","0.0.1");
		JSONArray json_array = new JSONArray();
		json_array.put("pay");
		json_array.put("login");
		json_array.put("logout");
		json_array.put("exit_game");
		json_array.put("set_userinfo");
		json_array.put("get_userinfo");
		json.put("support",json_array);
		info = json.toString();
		}
		catch (Exception e) {}
		return info;
	}
	/**
	 * All work starts on the UI thread; a request whose method matches no branch gets no callback.
	 */
	public void exec(final String src_s,final Object reply) {

      Sdk.getSdk().act.runOnUiThread(new Runnable() {
        public void run() {
	try {
			JSONObject src = new JSONObject(src_s);
			Activity act = Sdk.getSdk().act;
			final String method = src.getString("method");

			debug.out("360 exec="+src_s);

			if ("pay".equals(method)) {
				
				// fail early if the request lacks these fields
				src.getString("orderId");
				src.getJSONObject("data");
				Intent mIntent = getPayIntent(Sdk.getSdk().act,src);
				mIntent.putExtra("function_code", 1025); 
				debug.out("getPayIntent===="+mIntent);
				Matrix.invokeActivity(act, mIntent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						try {
						JSONObject json = new JSONObject(data);
						// optInt returns 0 when error_code is absent, so such a reply takes the
						// success branch.
						int errorCode = json.optInt("error_code");
						JSONObject ret = new JSONObject(src_s);

						switch (errorCode) {
						// Only code 0 reports ret 0; 1, -1 and -2 report -2, and any other code
						// adds error "relogin". Every branch echoes the raw SDK reply under
						// "360_data".
						case 0: {
							ret.put("method","pay_result");
							ret.put("ret",0);
							ret.put("360_data",json);
							service_callback.callback(reply,ret.toString(),0);
							
							break;
						}
						case 1: {
							ret.put("method","pay_result");
							ret.put("ret",-2);
							ret.put("360_data",json);
							service_callback.callback(reply,ret.toString(),-2);
							break;
						}
						case -1: {
							ret.put("method","pay_result");
							ret.put("ret",-2);
							ret.put("360_data",json);
							service_callback.callback(reply,ret.toString(),-2);
							break;
						}
						case -2: {
							ret.put("method","pay_result");
							ret.put("ret",-2);
							ret.put("360_data",json);
							service_callback.callback(reply,ret.toString(),-2);
							
							break;
						}
						default: {
							ret.put("method","pay_result");
							ret.put("ret",-2);
							ret.put("360_data",json);
							ret.put("error","relogin");
							service_callback.callback(reply,ret.toString(),-2);
							break;
						}
						}
						} catch (Exception e) {e.printStackTrace();}
					}
				});
				
			} else if ("login".equals(method)) {
				Intent mIntent = getLoginIntent(Sdk.getSdk().act);
				Matrix.execute(act, mIntent, new IDispatcherCallback() {
				@Override public void onFinished(final String data) {

					// The backend post and the callback run on a new thread rather than on the SDK
					// callback's thread.
					Thread t = new Thread(new Runnable(){
					public void run() {
					try {
					if (!isCancelLogin(data)) {
						// Cleared before parsing so a login that later fails leaves no stale
						// user_info from an earlier session.
						mIsInOffline = false;
						user_info = null;


					debug.out("360 onFinished data="+data);
					JSONObject j_data = new JSONObject(data);
					mAccessToken = j_data.getJSONObject("data").getString("access_token");
					if (!TextUtils.isEmpty(mAccessToken)) {
						JSONObject req = new JSONObject();
						req.put("config",service.pthis.config);
						req.put("op","360login");
						// The whole parsed SDK reply is sent, not just the token string.
						req.put("accesstoken",j_data);
						String url = service.pthis.config.optString("api_url","http://sdk.example/pay/api.php");
						String s_userinfo = Http.http_post(url,req.toString());
						if (!"".equals(s_userinfo)) {
							JSONObject ret = new JSONObject(src_s);

							JSONObject s_ret = new JSONObject(s_userinfo);
							// Success needs both ret 0 and a data object; its integer "id" becomes
							// the shared userId and login_plat is set to "360" before the
							// callback.
							if (s_ret.optInt("ret",-1)==0 && s_ret.has("data")) {
								ret.put("ret",0);
								JSONObject user_data=s_ret.getJSONObject("data");

								service.pthis.config.put("userId",user_data.getInt("id"));
								service.pthis.config.put("login_plat","360");
								ret.put("data",user_data);
								user_info =ret.getJSONObject("data");
								service_callback.callback(reply,ret.toString(),0);
							} else {
								ret.put("ret",-2);
								service_callback.callback(reply,ret.toString(),-2);
							}
						} else {
							JSONObject ret = new JSONObject(src_s);
							ret.put("ret",-2);
							service_callback.callback(reply,ret.toString(),-2);
						}
					}
					else {
							JSONObject ret = new JSONObject(src_s);
							ret.put("ret",-2);
							service_callback.callback(reply,ret.toString(),-2);
					}
					} else {
						JSONObject ret = new JSONObject(src_s);
						ret.put("ret",-2);
						ret.put("error","cancel");
						service_callback.callback(reply,ret.toString(),-2);
					}
					} catch (Exception e) { e.printStackTrace(); failed(src_s,reply,e);}
					}});
					t.start();


				}
			});
			} else if ("get_userinfo".equals(method)) {
				// Only the presence of a token is checked; the token itself is not added to this
				// request.
				if (!TextUtils.isEmpty(mAccessToken))
				{
					Thread t = new Thread(new Runnable(){
					public void run() {
					try {
						JSONObject req = new JSONObject();
						req.put("config",service.pthis.config);
						req.put("op","360login");
						String url = service.pthis.config.optString("api_url","http://sdk.example/pay/api.php");
						String s_userinfo = Http.http_post(url,req.toString());
						if (!"".equals(s_userinfo)) {
							JSONObject ret = new JSONObject(src_s);
							JSONObject s_ret = new JSONObject(s_userinfo);
							// Unlike login, "data" is not checked first, so a ret-0 reply without
							// it throws and is reported through failed.
							if (s_ret.optInt("ret",-1)==0) {
								ret.put("ret",0);
								ret.put("data",s_ret.getJSONObject("data"));
								user_info =ret.getJSONObject("data");
								service_callback.callback(reply,ret.toString(),0);
							} else {
								ret.put("ret",-2);
								service_callback.callback(reply,ret.toString(),-2);
							}
						} else {
							JSONObject ret = new JSONObject(src_s);
							ret.put("ret",-2);
							service_callback.callback(reply,ret.toString(),-2);
						}

					} catch (Exception e) { e.printStackTrace(); failed(src_s,reply,e);}

					}});
					t.start();
						
						
				}
				else {
					JSONObject ret = new JSONObject(src_s);
					ret.put("ret",-2);
					ret.put("error","not_login");
					service_callback.callback(reply,ret.toString(),-2);
				}
			} else if ("exit_game".equals(method)) {
				Bundle bundle = new Bundle();
				boolean isLandScape  =config.optBoolean("screen",true);

				bundle.putBoolean("screen_orientation", isLandScape);
				bundle.putInt("function_code", ContainerActivity.FUNCTION_EXIT);
				final Intent mIntent = new Intent(Sdk.getSdk().act, ContainerActivity.class);
				mIntent.putExtras(bundle);
				Matrix.invokeActivity(Sdk.getSdk().act, mIntent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						try {
						JSONObject param = new JSONObject(data);
						// A reply without "which" yields -1 and takes the default branch, so only
						// an explicit 0 keeps the game running.
						final int which = param.optInt("which", -1);
						JSONObject ret = new JSONObject(src_s);
						switch (which) {
							case 0:
							ret.put("ret",-2);
							ret.put("error","cancel");
							service_callback.callback(reply,ret.toString(),-2);
							break;
							default:
							// Finishing the activity and then killing the process ends the app; no
							// callback is sent on this path.
							Sdk.getSdk().act.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
							break;
						}
						} catch (Exception e) { e.printStackTrace();}
						}
				});
			} 

	} catch (Exception e) { 
	// Rebuilds the reply from the raw request; if src_s is unparseable or has no method, the inner
	// catch swallows it and no callback is sent.
	try {
		e.printStackTrace();
          
		JSONObject ret = new JSONObject(src_s);
		String method = ret.getString("method");
		if ("pay".equals(method)) ret.put("method","pay_result");
        	ret.put("ret",-2);
        	ret.put("error",e.toString());
        	service_callback.callback(reply,ret.toString(),-2);
	} catch (Exception e1) {}

          }
        }
	});
	}
	public void onResume(JSONObject src, Object client) {}
	public void onPause(JSONObject src, Object client) {}
	public void onDestroy(JSONObject src, Object client) {}
	 /**
	  * Clears the init flag before Matrix.destroy so a later onResume re-runs init.
	  */
	 public void onDestroy(String s, Object client) {
              try {
		setup_ok=0;
		service.pthis.config.put("360_init",setup_ok);

              Matrix.destroy(Sdk.getSdk().act);
		 } catch (Exception e) { e.printStackTrace();}
	}
	public void onPause(String s, Object client) {}
	public void onResume(String s, Object client) {
		if (setup_ok==0) {
			if (Sdk.getSdk().act!=null) {
				init();			
			}
		}
	}

	/**
	 * Only ever assigned false in the shown code.
	 */
	private boolean mIsInOffline=false;
	/**
	 * Last user data object from a successful login or get_userinfo; login clears it to null at
	 * the start of each non-cancelled attempt.
	 */
	protected JSONObject user_info=null;
	public JSONObject src;
	public Object reply;

}
