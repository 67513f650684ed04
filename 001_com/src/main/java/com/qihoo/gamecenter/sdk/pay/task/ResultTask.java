package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.task.IntentAsyncTask;

public class ResultTask extends IntentAsyncTask {
    /**
     * The timeout is fixed at 15 and is separate from PayConfig's millisecond timeout.
     */
    private final int timeoutSeconds = 15;//超时时间
    private int retryCount;     //重试次数
    private ResultListener listener;

    public ResultTask(Context context, int count, Intent intent) {
        super(context, intent);
        this.retryCount = count;
    }

    private native String b(String... args);

    @Override
    protected String doRequest(String... args) {
        return b(args);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostResult(String s) {
        // The listener is notified after the superclass handling and receives the same string.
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
        // The array's runtime type must be String[], otherwise the cast throws ClassCastException.
        return doRequest((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        // This routes through onPostResult so the listener sees the result. The object must be a
        // String or null.
        onPostResult((String) object);
    }
}
