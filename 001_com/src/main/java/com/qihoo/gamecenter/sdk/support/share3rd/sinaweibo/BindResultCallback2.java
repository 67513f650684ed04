package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

class BindResultCallback2 implements IDispatcherCallback {
    final CheckBindTask task;

    BindResultCallback2(CheckBindTask task) {
        this.task = task;
    }

    /**
     * Same mapping as BindResultCallback. "true" gives status 1, the string "null" forwards null,
     * and any other value, including null, gives the not-bound result.
     */
    @Override
    public void onFinished(String result) {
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
