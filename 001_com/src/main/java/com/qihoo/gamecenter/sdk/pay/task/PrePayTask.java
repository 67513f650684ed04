/*
 * Runs one POST off the main thread. request stores the callback and starts the task with the
 * intent's token. doInBackground builds the params from the intent's string extras plus the token
 * and app key. onPostExecute turns the JSON answer, or its absence, into one call of deliver,
 * which subclasses may override; they may also choose another path.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.callback.PayCallBackCp;
import com.qihoo.gamecenter.sdk.common.net.HttpRequester;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts the order's extras with the access token to the pay server (coin pay's pay token and order
 * id); the callback gets error_code, error and data.
 */
public class PrePayTask extends AsyncTask<String, Void, JSONObject> {
    protected final Activity activity;
    private final Intent intent;
    private final String path;
    private PayCallBackCp callback;

    public PrePayTask(Activity activity, Intent intent) {
        this(activity, intent, "prepay");
    }

    protected PrePayTask(Activity activity, Intent intent, String path) {
        this.activity = activity;
        this.intent = intent;
        this.path = path;
    }

    /**
     * Call this once per instance, because an AsyncTask runs only once. The callback must be
     * stored before execute, since onPostExecute reads it.
     */
    public void request(PayCallBackCp callback) {
        this.callback = callback;
        execute(intent.getStringExtra("access_token"));
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        HashMap<String, String> params = new HashMap<String, String>();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        for (String key : extras.keySet()) {
            // Extras that are not strings are skipped, so numeric extras never reach the server.
            if (extras.get(key) instanceof String) {
                params.put(key, extras.getString(key));
            }
        }
        // These are put after the extras, so they replace any extra with the same name.
        params.put("access_token", args[0]);
        params.put("app_key", AppUtils.getAppKey(activity));
        try {
            return new JSONObject(HttpRequester.getInstance(activity).post("https://pay.example/" + path, params));
        } catch (Exception e) {
            // A network failure and an answer that is not JSON both end here as null, which
            // onPostExecute reports as code -1.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            deliver(-1, "网络环境不通", null);
        } else {
            deliver(json.optInt("error_code", -1), json.optString("error"), json.optJSONObject("data"));
        }
    }

    protected void deliver(int code, String message, JSONObject data) {
        callback.onResult(code, message, data);
    }
}
