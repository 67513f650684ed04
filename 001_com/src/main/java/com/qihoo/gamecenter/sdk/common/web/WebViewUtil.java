/*
 * Static helpers for Android WebViews and cookies: they check and clear cookies, load a URL into a
 * WebView, tear a WebView down and decide whether to accept a page's named call. The class keeps
 * no state of its own. Cookies live in the process-wide CookieManager, so clearCookies changes
 * what hasSyncedCookie and getCookie return afterwards. Exceptions thrown inside the clear, load
 * and destroy steps are caught and do not reach the caller.
 */
package com.qihoo.gamecenter.sdk.common.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.log.Logger;

public class WebViewUtil {
	/** A page's named call: logged, and taken (true) only when named and made for the logged-in user. */
	public static boolean acceptPageCall(Context context,
			String functionName, String[] args, String time,
			String autoRequestId, String userId) {
		Logger.debug("WebViewUtil", "call ", functionName, java.util.Arrays.toString(args), " time=", time, " requestId=", autoRequestId);
		// TextUtils.equals treats two nulls as equal, so a null userId is accepted when the
		// account's user id is also null.
		return !TextUtils.isEmpty(functionName) && TextUtils.equals(userId, AccountInfo.getQihooUserId());
	}

	/**
	 * Returns true only for a non-empty url whose CookieManager cookie string is non-empty. An
	 * empty url is logged and yields false.
	 */
	public static boolean hasSyncedCookie(String url) {
		boolean hasCookie = false;
		if (TextUtils.isEmpty(url)) {
			Logger.debug("WebViewUtil", "The url is undefined");
			
		} else {
			String cookie = getCookie(url);
			// Only log whether a cookie exists, never its value
			Logger.debug("WebViewUtil", "The Synced Cookie: ", TextUtils.isEmpty(cookie) ? "none" : "present");
			if (!TextUtils.isEmpty(cookie)) {
				hasCookie = true;
			}
		}
		return hasCookie;
	}

	public static void clearCookies(Context context) {
		Logger.debug("WebViewUtil", "clear all cookies");
		try {
			// CookieSyncManager.getInstance throws unless createInstance has run first. sync then
			// pushes the removal to storage.
			CookieSyncManager.createInstance(context);
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception ex) {
			Logger.error("WebViewUtil", ex.toString());
		}
	}

	public static String getCookie(String url) {
		return CookieManager.getInstance().getCookie(url);
	}

	public static void loadUrl(WebView webView, String url) {
		Logger.debug("WebViewUtil", "webView=", webView != null ? webView.toString() : "null");
		Logger.debug("WebViewUtil", "loadUrl=", url);
		// A null view or an empty url means nothing is loaded, not even the bridge-clearing
		// script.
		if ((webView == null) || (TextUtils.isEmpty(url))) {
			return;
		}

		try {
			// Clear the legacy searchBoxJavaBridge_ interface before loading the page
			webView.loadUrl("javascript:searchBoxJavaBridge_=\"\";void(0)");
			webView.loadUrl(url);
		} catch (Exception e) {
			// do nothing
		}
	}

	public static void destroyWebView(WebView webView) {
		Logger.debug("WebViewUtil", "destroy webView");
		if (webView != null) {
			try {
				ViewGroup viewGroup = ((ViewGroup) webView.getParent());
				// getParent is null when the view is not attached, so the view is only removed
				// from a parent when there is one.
				if(viewGroup != null) {
					viewGroup.removeView(webView);
				}
				webView.removeAllViews();
				webView.clearHistory();
				// destroy comes last because the view must not be used after it.
				webView.destroy();
			} catch (Exception e) {
				// do nothing
			}
		}
	}
}
