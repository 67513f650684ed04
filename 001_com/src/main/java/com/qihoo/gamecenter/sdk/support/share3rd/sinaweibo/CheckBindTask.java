package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.http.UrlBuilder;
import com.qihoo.gamecenter.sdk.common.util.AppInfoUtil;
import com.qihoo.gamecenter.sdk.common.util.JsonUtil;
import com.qihoo.gamecenter.sdk.support.share3rd.http.HttpRequestHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Runs the bind-check HTTP request in the background, then passes the response to handleResult on
 * the main thread.
 */
class CheckBindTask extends AsyncTask<Void, Void, String> {
    final CheckBindSinaWeiboTask owner;
    final Intent intent;
    final IDispatcherCallback callback;

    CheckBindTask(CheckBindSinaWeiboTask owner, Intent intent, IDispatcherCallback callback) {
        super();
        this.owner = owner;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        BindCheckUrlProvider provider = new BindCheckUrlProvider(this);
        // The response string goes to onPostExecute unchanged.
        return HttpRequestHelper.request(owner.context, provider);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    /** Bound (errno 0, data.status 1) answers status 1; not bound opens the bind page; any other answer passes on as it came. */
    protected void handleResult(String result) {
        owner.lastResult = result;
        JSONObject data = dataOf(result);
        if (data == null) {
            callback.onFinished(result);
        } else if (data.optInt("status", -1) == 1) {
            callback.onFinished(owner.buildBindResult(true));
        } else {
            owner.startBindActivity(intent, data, new BindResultCallback(this));
        }
    }

    /** The answer's data when its errno is 0, else null. */
    static JSONObject dataOf(String result) {
        JSONObject json = JsonUtil.parse(result);
        return json == null || json.optInt("errno", -1) != 0 ? null : json.optJSONObject("data");
    }

    String buildCheckUrl(Intent intent) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_key", AppInfoUtil.getAppKey(owner.context));
        return UrlBuilder.buildUrl(params, intent.getStringExtra("access_token"), "https://weibo.example/bind/check?", true);
    }
}
