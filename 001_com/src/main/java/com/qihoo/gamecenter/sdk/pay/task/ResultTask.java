/*
 * Polls the bank-pay result of one order in the background and hands the final answer text to a
 * listener. doInBackground forwards to queryResult, which repeats a signed GET until it gets
 * error_code 0, runs out of retries or passes the deadline. onPostExecute then goes through
 * onPostResult, which calls the base class first and the listener after it.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.task.IntentAsyncTask;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.common.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class ResultTask extends IntentAsyncTask {
    /**
     * The deadline covers all attempts together, not each request.
     */
    private final int timeoutSeconds = 15;//超时时间
    private int retryCount;     //重试次数
    private ResultListener listener;

    public ResultTask(Context context, int count, Intent intent) {
        super(context, intent);
        this.retryCount = count;
    }

    /**
     * Queries the result of order args[0], again while it is not final (no answer or a non-zero
     * error_code), at most retryCount more times and not after timeoutSeconds; gives the last answer.
     */
    private String queryResult(String... args) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app_key", AppUtils.getAppKey(context));
        params.put("access_token", intent.getStringExtra("access_token"));
        params.put("order_id", args[0]);
        String url = "https://mgame.example/bankpay/query_result.json?"
                + AppUtils.buildSignedQuery(params, AppUtils.getAppSecret(context));
        // e.g. retryCount 3 allows up to four requests, with a one-second pause before each one
        // after the first; no request starts once 15 seconds have passed since this line.
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        String answer = null;
        for (int i = 0; i <= retryCount && System.currentTimeMillis() < end; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the polling and returns the answer from the previous
                    // attempt.
                    break;
                }
            }
            answer = HttpRequester.getInstance(context).get(url);
            JSONObject json = JsonUtil.parse(answer);
            if (json != null && json.optInt("error_code", -1) == 0) {
                break;
            }
        }
        // Null when no request ran, e.g. with a negative retryCount; otherwise the last text
        // received, successful or not.
        return answer;
    }

    @Override
    protected String doRequest(String... args) {
        return queryResult(args);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostResult(String s) {
        super.onPostResult(s);
        if (listener != null) {
            listener.onResult(s);
        }
    }

    public static interface ResultListener {
        public void onResult(String result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return doRequest((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        onPostResult((String) object);
    }
}
