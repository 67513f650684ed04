/*
 * Opens the forum and browser pages for the SDK. startBbsWithCallback launches the container
 * activity with the forum function code and optional page and callback extras. openBbs shows a
 * loading dialog and fetches user info for an rd value; openForumWithLogin then takes the forum
 * URL from cache or a query task and wraps it in a signed login URL, and each failure falls back
 * to a fixed forum page. openUrlInBrowser tries a fixed list of browser packages through
 * openUrlInFirstApp and closes the loading dialog, at once on success or after a toast on failure.
 */
package com.qihoo.gamecenter.sdk.support.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.http.UrlBuilder;
import com.qihoo.gamecenter.sdk.common.task.GetUserInfoTask;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.AppInfoUtil;
import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.support.component.LoadingDialog;
import com.qihoo.gamecenter.sdk.support.utils.SdkLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSHelper {

    /**
     * 构造登录请求参数
     */
    public static String buildLoginToBrowserUrl(Context context, String loginUrl, String rd) {
        // The destination URL, rd and method name go into the request parameters, which UrlBuilder
        // signs with the current access token.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("destUrl", loginUrl);
        params.put("rd", rd);
        params.put("method", "CommonAccount.loginToBrowser");
        return UrlBuilder.buildUrl(params, AppInfoUtil.getAccessToken(context), null, true);
    }

    /**
     * 进入贴吧
     */
    public static void startBbs(Context context, Intent data, String pageUrl, String pageFrom) {
        startBbsWithCallback(context, data, pageUrl, pageFrom, null);
    }

    /**
     * 进入贴吧
     */
    public static void startBbsWithCallback(Context context, Intent data,
                                            String pageUrl, String pageFrom,
                                            IDispatcherCallback callback) {
        // A null or empty pageUrl or pageFrom is left out of the extras rather than stored empty.
        Bundle extras = new Bundle();
        extras.putInt("function_code", ContainerActivity.FUNCTION_BBS);
        if (!TextUtils.isEmpty(pageUrl)) {
            extras.putString("page_url", pageUrl);
        }
        if (!TextUtils.isEmpty(pageFrom)) {
            extras.putString("page_from", pageFrom);
        }
        // Cloning keeps the caller's intent free of the extras, class and flags added here;
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity.
        Intent intent = (Intent) data.clone();
        intent.putExtras(extras);
        intent.setClassName(context, "com.qihoo.gamecenter.sdk.activity.ContainerActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_in_sdk_call", true);
        // Only the registered id travels in the intent, and must_execute_callback is set only when
        // a callback is given.
        if (callback != null) {
            intent.putExtra("callback_id", com.qihoo.gamecenter.sdk.common.CallbackRegistry.register(callback));
            intent.putExtra("must_execute_callback", true);
        }
        context.startActivity(intent);
        // screen_orientation comes from the extras copied from data and reads as true when absent.
        SdkLog.d(BBSHelper.class.getSimpleName(), "startWapBBS IS_LANDSCAPE=", intent.getBooleanExtra("screen_orientation", true));
    }

    /**
     * Tries each package in the given order and starts the first that resolves an ACTION_VIEW for
     * the URL, returning true. A package that does not resolve, or whose start throws, is skipped
     * and the error logged; with no packages or no match the result is false.
     */
    public static boolean openUrlInFirstApp(Context context, String url, String... packageNames) {
        for (String packageName : packageNames) {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                SdkLog.e(BBSHelper.class.getSimpleName(), packageName + ": " + e);
            }
        }
        return false;
    }

    /**
     * 打开论坛
     */
    public static void openBbs(Context context, final Runnable onFinish) {
        // onFinish runs from the dialog's dismiss listener, not at the moment the browser opens.
        LoadingDialog.INSTANCE.show(context, "正在打开论坛...", true).setOnDismissListener(new LoadingDialog.OnDismissListener() {
            @Override
            public void onDismiss(boolean finished) {
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        // 查询游戏论坛的URL，构造游戏自动登录URL
        new GetUserInfoTask(context).execute(new TaskCallback() {
            @Override
            public void onResult(String result, Context context) {
                SdkLog.d(BBSHelper.class.getSimpleName(), "Quit to BBS, GetUserInfo=>", result);
                // Stays true unless both error_code and errno are 0 and "data" parses. A
                // JSONException while parsing "data" is thrown before openForumWithLogin is called, so it also
                // leads to the fallback page.
                boolean isQueryForumRdFailed = true;
                try {
                    JSONObject userInfo = new JSONObject(result);
                    // error_code and errno each default to -1 when absent, so a missing field
                    // counts as failure.
                    if (userInfo.optInt("error_code", -1) == 0) {
                        JSONObject content = new JSONObject(userInfo.optString("content"));
                        if (content.optInt("errno", -1) == 0) {
                            // optString gives an empty rd when data has none, and that empty value
                            // is still passed on.
                            openForumWithLogin(context, new JSONObject(content.optString("data")).optString("rd"), onFinish);
                            isQueryForumRdFailed = false;
                        }
                    }
                } catch (JSONException e) {
                    SdkLog.e(BBSHelper.class.getSimpleName(), e.toString());
                }
                if (isQueryForumRdFailed) {
                    openUrlInBrowser(context, String.format("https://mgame.example/internal/mobile_go?type=forum&app_key=%1$s", AppInfoUtil.getAppKey(context)), "暂不可用，请稍后再试~");
                }
            }
        });
    }

    /**
     * 打开浏览器
     */
    public static void openBrowser(final Context context, String loginUrl, final Runnable onFinish) {
        LoadingDialog.INSTANCE.show(context, "正在打开浏览器...", true).setOnDismissListener(new LoadingDialog.OnDismissListener() {
            @Override
            public void onDismiss(boolean finished) {
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        // Unlike openBbs, the URL is opened as given, with no user info or forum lookup.
        openUrlInBrowser(context, loginUrl, "网址打开失败~");
    }

    /**
     * rd is the value from openBbs and is passed as the rd parameter. A cached forum URL skips the
     * network query.
     */
    private static void openForumWithLogin(final Context context, final String rd, final Runnable onFinish) {
        // An empty or absent cached URL sends the lookup to QueryForumTask; otherwise the cached
        // URL is wrapped directly.
        if (TextUtils.isEmpty(com.qihoo.gamecenter.sdk.support.cache.SdkCache.getForumUrl(context))) {
            new com.qihoo.gamecenter.sdk.support.bbs.task.QueryForumTask(context, null).execute(new TaskCallback() {
                @Override
                public void onResult(String result, Context context) {
                    SdkLog.d(BBSHelper.class.getSimpleName(), "Quit to BBS, QueryForumTask=>", result);
                    boolean isQueryForumFailed = true;
                    JSONObject baseJson = JsonUtil.parse(result);
                    // Success here requires that the result and its "content" both parse and
                    // that the content names a forum_url.
                    if (baseJson != null) {
                        JSONObject contentJson = JsonUtil.parse(baseJson.optString("content"));
                        if (contentJson != null && !TextUtils.isEmpty(contentJson.optString("forum_url"))) {
                            isQueryForumFailed = false;
                            openUrlInBrowser(context, buildLoginToBrowserUrl(context, contentJson.optString("forum_url"), rd), "暂不可用，请稍后再试~");
                        }
                    }
                    if (isQueryForumFailed) {
                        openUrlInBrowser(context, String.format("https://mgame.example/internal/mobile_go?type=forum&app_key=%1$s", AppInfoUtil.getAppKey(context)), "暂不可用，请稍后再试~");
                    }
                }
            });
        } else {
            openUrlInBrowser(context, buildLoginToBrowserUrl(context, com.qihoo.gamecenter.sdk.support.cache.SdkCache.getForumUrl(context), rd), "暂不可用，请稍后再试~");
        }
    }

    /**
     * Browser packages are tried in the listed order. On failure the toast shows and the dialog is
     * dismissed 2000 ms later on the context's main looper.
     */
    private static void openUrlInBrowser(Context context, String url, String failMsg) {
        String[] browsers = {"com.qihoo.browser", "com.UCMobile", "com.android.chrome", "com.android.browser"};
        if (openUrlInFirstApp(context, url, browsers)) {
            LoadingDialog.INSTANCE.dismiss(true);
        } else {
            ToastUtils.show(context, failMsg);
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.INSTANCE.dismiss(true);
                }
            }, 2000L);
        }
    }
}
