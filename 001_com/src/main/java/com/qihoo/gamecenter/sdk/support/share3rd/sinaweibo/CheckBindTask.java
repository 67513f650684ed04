package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.support.share3rd.http.HttpRequestHelper;

/**
 * Runs the bind-check HTTP request in the background, then passes the response to a on the main
 * thread.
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
        BindTaskCallback provider = new BindTaskCallback(this);
        // The response string goes to onPostExecute unchanged.
        return HttpRequestHelper.request(owner.context, provider);
    }

    @Override
    protected void onPostExecute(String result) {
        a(result);
    }

    protected native void a(String result);

    private native String a(Intent intent);
}
