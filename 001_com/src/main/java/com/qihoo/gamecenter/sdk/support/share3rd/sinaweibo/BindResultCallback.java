/*
 * Turns the bind page's answer into the reply for the bind check's original callback. The literal
 * "true" becomes the bound result with data.status 1, the literal "null" becomes a null reply, and
 * any other answer becomes an errno-0 result whose data has no status.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

class BindResultCallback implements IDispatcherCallback {
    final CheckBindTask task;

    BindResultCallback(CheckBindTask task) {
        this.task = task;
    }

    @Override
    public void onFinished(String result) {
        // Matching is on the literal strings, so an actual null result fails both tests and is
        // reported as not bound.
        if ("true".equals(result)) {
            String bindResult = task.owner.buildBindResult(true);
            LogUtil.d("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is " + bindResult);
            task.callback.onFinished(bindResult);
        } else if ("null".equals(result)) {
            LogUtil.d("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is null");
            task.callback.onFinished(null);
        } else {
            String bindResult = task.owner.buildBindResult(false);
            LogUtil.d("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is " + bindResult);
            task.callback.onFinished(bindResult);
        }
    }
}
