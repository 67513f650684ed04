/*
 * Gives the pay tasks one request shape. A subclass supplies a path and the POST field names, and
 * the args passed to execute are matched to those names by position.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.task.JsonRequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A POST of the args, under their names, to the pay server's https://pay.example/<path>. Its
 * answer is {"error_code":n,"error":..,"data":{..}}.
 */
public abstract class PayRequestTask extends JsonRequestTask {
    private final String path;
    private final String[] names;

    protected PayRequestTask(Context context, Callback callback, String path, String... names) {
        super(context, callback, true);
        this.path = path;
        this.names = names;
    }

    @Override
    protected String getUrl() {
        return "https://pay.example/" + path;
    }

    @Override
    protected String getRequestUrl(Context context, String... args) {
        return null;
    }

    @Override
    protected Map getPostParams(Context context, String... args) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < names.length; i++) {
            // Field i takes arg i. For example, execute(appKey, token) on CouponTask sends
            // app_key=appKey and access_token=token.
            params.put(names[i], getArg(i, args));
        }
        return params;
    }
}
