/*
 * Chooses what to show from the launching intent's function code. It shows an exit dialog, a web
 * page for the three codes that carry a URL, or a module that a dispatcher starts inside this
 * activity; any other code finishes at once. Lifecycle events, back presses and activity results
 * go to the attached BaseActivityControl when one exists; creating a control attaches it through
 * setControl. Results go back through CallbackRegistry.take, so each callback id is answered at
 * most once.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.CallbackExecutor;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.web.WebViewUtil;
import com.qihoo.gamecenter.sdk.login.plugin.LoginDispatcher;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.CheckBindSinaWeiboTask;

/**
 * Hosts every SDK screen: reads function_code, runs the module or control for it, and hands the
 * result string back to the callback that invoked it (extra "callback_id").
 */
public class ContainerActivity extends Activity implements DispatchHost, CallbackExecutor {
	/**
	 * These codes are read from the "function_code" extra; codes run by a dispatcher that have no
	 * constant appear only as numbers in getDispatcher.
	 */
	public static final int FUNCTION_WEBVIEW = 263;
	public static final int FUNCTION_TOP_FRIEND_LIST = 524;
	public static final int FUNCTION_INVITE_FRIEND_SETTING = 525;
	public static final int FUNCTION_RANK_HELP = 526;
	public static final int FUNCTION_BBS = 2049;
	public static final int FUNCTION_EXIT = 2050;
	public static final int FUNCTION_WEIBO_BIND = 2071;
	public static final int FUNCTION_WEIBO_CHECK_BIND = 2072;
	public static final int FUNCTION_WEIBO_SHARE = 2073;

	private BaseActivityControl control;
	private WebView webView;
	private int callbackId;

	/** The dispatcher of each module's function codes; null for a code no module runs. */
	public static Dispatcher getDispatcher(int functionCode) {
		// Builds a new dispatcher on each call. Codes 257, 265, 266 and 267 go to login and 1025
		// to pay, while FUNCTION_WEBVIEW, FUNCTION_BBS, FUNCTION_WEIBO_BIND and FUNCTION_EXIT give
		// null because onCreate handles them itself.
		switch (functionCode) {
		case FUNCTION_TOP_FRIEND_LIST:
		case FUNCTION_INVITE_FRIEND_SETTING:
		case FUNCTION_RANK_HELP:
			return new com.qihoo.gamecenter.sdk.social.plugin.SocialDispatcher();
		case 257: case 265: case 266: case 267:
			return new LoginDispatcher();
		case 1025: return new com.qihoo.gamecenter.sdk.pay.DispatcherPay();
		case FUNCTION_WEIBO_CHECK_BIND:
		case FUNCTION_WEIBO_SHARE:
			return new com.qihoo.gamecenter.sdk.support.SupportDispatcher();
		default:
			return null;
		}
	}

	/**
	 * Called from BaseActivityControl's constructor; a later control replaces an earlier one.
	 */
	public void setControl(BaseActivityControl control) {
		this.control = control;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The id is 0 when the extra is absent; CallbackRegistry's ids start at 1, so 0 finds no
		// callback and execCallback does nothing.
		callbackId = intent.getIntExtra("callback_id", 0);
		// Landscape unless the caller passes false.
		setRequestedOrientation(intent.getBooleanExtra("screen_orientation", true)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		int functionCode = intent.getIntExtra("function_code", 0);
		// Only these three codes read a URL extra. If that extra is missing, url stays null and
		// getDispatcher also gives null for these codes, so the activity finishes.
		String url = functionCode == FUNCTION_WEBVIEW ? intent.getStringExtra("WEBVIEW_LAYER_EXTRA_URL")
				: functionCode == FUNCTION_BBS ? intent.getStringExtra("page_url")
				: functionCode == FUNCTION_WEIBO_BIND ? intent.getStringExtra("weibo_bind_url") : null;
		Dispatcher dispatcher = getDispatcher(functionCode);
		if (functionCode == FUNCTION_EXIT) {
			showExitDialog();
		} else if (url != null) {
			showWebPage(url, intent.getStringExtra("WEBVIEW_LAYER_EXTRA_TITLE"));
		} else if (dispatcher != null) {
			// The dispatcher may create a control here, which attaches itself through setControl
			// before the check below.
			dispatcher.startOutSDK(this, functionCode, intent);
		} else {
			// For an unknown code the activity closes without answering the callback.
			finish();
			return;
		}
		// Only a control attached during this onCreate exists yet, so it gets its create hook
		// here.
		if (control != null) {
			control.onCreateControl(savedInstanceState);
		}
	}

	/** The exit dialog answers {"which":0} to continue and {"which":1} to exit. */
	private void showExitDialog() {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int button) {
				// The positive button gives 1 and the negative gives 0. Because the dialog can't
				// be cancelled, a button click is the only way out, and the callback is answered
				// before finishing.
				execCallback("{\"which\":" + (button == DialogInterface.BUTTON_POSITIVE ? 1 : 0) + "}");
				finish();
			}
		};
		new AlertDialog.Builder(this).setMessage("确定退出游戏吗？").setCancelable(false)
				.setPositiveButton("退出", answer).setNegativeButton("继续游戏", answer).show();
	}

	private void showWebPage(String url, String title) {
		if (title != null) {
			setTitle(title);
		}
		// Kept so onDestroy can pass it to WebViewUtil.destroyWebView; it stays null when no page
		// is shown.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		WebViewUtil.loadUrl(webView, url);
	}

	@Override
	public void execCallback(String result) {
		// take removes the entry, so a second execCallback for the same id finds null and is
		// ignored.
		IDispatcherCallback callback = CallbackRegistry.take(callbackId);
		if (callback != null) {
			callback.onFinished(result);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (control != null) {
			control.onResumeControl();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (control != null) {
			control.onRestartControl();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (control != null) {
			control.onWindowFocusChangedControl(hasFocus);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (control != null) {
			control.onPauseControl();
		}
	}

	@Override
	public void onBackPressed() {
		// With a control, back is its decision; BaseActivityControl's default only finishes and
		// sends no answer.
		if (control != null) {
			control.onBackPressedControl();
		} else {
			// Without a control, back answers errno 0. On the Weibo bind page this answer goes to
			// CheckBindSinaWeiboTask along with the intent and this activity as executor, instead
			// of being sent here.
			String answer = "{\"errno\":0,\"errmsg\":\"finish\"}";
			if (getIntent().getIntExtra("function_code", 0) == FUNCTION_WEIBO_BIND) {
				new CheckBindSinaWeiboTask(this).checkOnLeavingBindPage(getIntent(), this, answer);
			} else {
				execCallback(answer);
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (control != null) {
			control.onActivityResultControl(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (control != null) {
			control.onNewIntentControl(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (control != null) {
			control.onDestroyControl();
		}
		// webView is null unless showWebPage ran.
		WebViewUtil.destroyWebView(webView);
		super.onDestroy();
	}
}
