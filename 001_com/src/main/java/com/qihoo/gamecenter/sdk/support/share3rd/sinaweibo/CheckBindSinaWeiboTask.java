/*
 * Checks whether the user has bound Sina Weibo and, if not, opens the bind page. run starts a
 * CheckBindTask in the background. A bound answer reaches the caller as buildBindResult(true). An
 * errno-0 answer that is not bound goes to startBindActivity, which opens ContainerActivity with a
 * BindResultCallback registered under callback_id. When the user leaves the page,
 * checkOnLeavingBindPage checks the bind once more.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackExecutor;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginBase;
import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

import org.json.JSONObject;

public class CheckBindSinaWeiboTask implements PluginBase.PluginTask
{
  Context context;
  /**
   * Resolved inside the app's own package through setClassName(context.getPackageName(), ...).
   */
  private String containerActivityName = "com.qihoo.gamecenter.sdk.activity.ContainerActivity";
  /**
   * Raw response of the most recent check handled by CheckBindTask.handleResult, and null before
   * the first one. The check in checkOnLeavingBindPage overrides handleResult and so never writes
   * it.
   */
  String lastResult;

  public CheckBindSinaWeiboTask(Context context)
  {
    this.context = context;
  }

  /**
   * 
   * @return 返回微博绑定结果
   */
  final String buildBindResult(boolean bound) {
	// A bound result looks like {"errno":0,"errmsg":"ok","data":{"status":1}}, while an unbound
	// one carries an empty data object. If building the JSON throws, null is returned.
	String result = null;
    try
    {
      JSONObject json = new JSONObject();
      json.put("errno", 0);
      json.put("errmsg", "ok");

      JSONObject data = new JSONObject();
      
      if (bound) {
		data.put("status", 1);
	}
      
      json.put("data", data);
      
      LogUtil.d("Plugin.CheckBindSinaWeiboTask", "GenBindResString result=" + json.toString());
      result = json.toString();
    }
    catch (Exception e) {
      LogUtil.e("Plugin.CheckBindSinaWeiboTask", "gen bind res error!", e);
      e.printStackTrace();
    }
    
    return result;
  }

  void startBindActivity(Intent intent, JSONObject data, IDispatcherCallback callback)
  {
    // If the answer has no "bindurl", the value stays empty and the page is still opened.
    String bindUrl = "";
    try
    {
      bindUrl = data.getString("bindurl");
    } catch (Exception err) {
      LogUtil.e("Plugin.CheckBindSinaWeiboTask", "", err);
    }
    LogUtil.d("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  BindUrl is " + bindUrl);
    Intent bindIntent = new Intent();
    bindIntent.setClassName(context.getPackageName(), containerActivityName);
    bindIntent.putExtra("weibo_bind_url", bindUrl);
    bindIntent.putExtra("function_code", ContainerActivity.FUNCTION_WEIBO_BIND);
    // Keeps the caller's orientation flag, which defaults to false when absent.
    bindIntent.putExtra("screen_orientation", intent.getBooleanExtra("screen_orientation", false));
    bindIntent.putExtra("is_in_sdk_call", true);
    // The bind page checks the bind again with the caller's token when the user leaves it.
    bindIntent.putExtra("access_token", intent.getStringExtra("access_token"));
    // The callback is passed by the id that CallbackRegistry returns, so the page's later answer
    // can reach this check's BindResultCallback.
    bindIntent.putExtra("callback_id", CallbackRegistry.register(callback));
    context.startActivity(bindIntent);
  }

  /** When the user leaves the bind page: it answers "true" if the bind check now reports the user bound, else its own answer. */
  public void checkOnLeavingBindPage(Intent pageIntent, final CallbackExecutor page, final String pageAnswer)
  {
    // The callback is null because the overriding handleResult never uses it. For example,
    // {"errno":0,"data":{"status":1}} yields "true", while a nonzero errno, an unparsable answer
    // or a missing status yields pageAnswer.
    new CheckBindTask(this, pageIntent, null) {
      @Override
      protected void handleResult(String result) {
        JSONObject data = dataOf(result);
        page.execCallback(data != null && data.optInt("status", -1) == 1 ? "true" : pageAnswer);
      }
    }.execute(new Void[0]);
  }

  @Override
  public void run(Context ctx, Intent intent, IDispatcherCallback callback)
  {
    LogUtil.d("Plugin.CheckBindSinaWeiboTask", "begin CheckBindSinaWeiboTask... ");
    // The request runs off the main thread. The constructor's context is used, not ctx.
    new CheckBindTask(this, intent, callback).execute(new Void[0]);
  }
}
