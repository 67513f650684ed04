package com.qihoo.gamecenter.sdk.pay.channel;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.common.callback.PayCallBackCp;
import com.qihoo.gamecenter.sdk.pay.task.PrePayTask;

import org.json.JSONObject;

/**
 * The order request both payers start with: the activity's order extras and the access token;
 * answers trade_id and pay_info (and a pay page url where the server gives one).
 */
public class PayOrderTask extends PrePayTask {
    private final PayCallBackCp callback;

    public PayOrderTask(Activity activity, PayCallBackCp callback) {
        super(activity, activity.getIntent(), "order");
        this.callback = callback;
    }

    @Override
    protected void deliver(int code, String message, JSONObject data) {
        callback.onResult(code, message, data);
    }
}
