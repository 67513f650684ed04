/*
 * Loads the pay type list with a signed GET. doRequest builds the query from the app key, the
 * current time in milliseconds, the intent's user id and args[0]. It adds last_modified from
 * PayTypeCache when a value is cached, then returns the raw response text. doInBackground only
 * forwards its args to doRequest.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.task.IntentAsyncTask;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.common.util.LogUtils;
import com.qihoo.gamecenter.sdk.pay.util.PayTypeCache;

import java.util.TreeMap;

/**
 * 获取支付方式列表
 *
 */
public class GetPayTypeTask extends IntentAsyncTask {
    private HttpRequester requester;

    public GetPayTypeTask(Context context, Intent intent) {
        super(context, intent);
        requester = HttpRequester.getInstance(this.context);
    }

    @Override
    public String doRequest(String... args) {
        String url;

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app_key", AppUtils.getAppKey(this.context));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("user_id", this.intent.getStringExtra("qihoo_user_id"));
        // args must hold at least one element; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        params.put("st", args[0]);

        // A cached value of 0 means nothing is cached, so the parameter is left out.
        if (PayTypeCache.getLastModified(this.context) != 0) {
            params.put("last_modified", String.valueOf(PayTypeCache.getLastModified(this.context)));
        }

        url = "https://mgame.example/page/mobile_config_v3.json?"
                + AppUtils.buildSignedQuery(params, AppUtils.getAppSecret(this.context));
        LogUtils.log("GetPayTypeTask", "url = " + url);
        return requester.get(url);
    }

    @Override
    public Object doInBackground(Object[] objects) {
        return doRequest((String[]) objects);
    }
}
