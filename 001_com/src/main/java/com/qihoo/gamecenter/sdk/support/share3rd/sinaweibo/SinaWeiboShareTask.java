/*
 * Shares the intent's text, and optionally an image, to Sina Weibo once the user is known to be
 * bound. run stores the context, intent and callback, sets shareState to 1 and starts a bind check
 * through CheckBindSinaWeiboTask. Only an errno-0 bind reply with data.status 1 moves on to
 * startShare, which sets state 2 and sends the share request in the background. Any other bind
 * reply goes to the callback unchanged. shareState is 0 before run, 1 during the bind check and 2
 * once sharing starts.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginBase;
import com.qihoo.gamecenter.sdk.common.http.UrlBuilder;
import com.qihoo.gamecenter.sdk.common.util.AppInfoUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.support.share3rd.http.HttpRequestHelper;
import com.qihoo.gamecenter.sdk.support.utils.LogUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SinaWeiboShareTask implements PluginBase.PluginTask
{
  private Context context;

  /**
   * Holds the URL that buildShareUrl built most recently.
   */
  private String pendingUrl;

  /**
   * 5242880 = 5 × 1024 × 1024, i.e. 5 MiB.
   */
  private long maxImageSize = 5242880L;

  private Intent intent;
  IDispatcherCallback callback;
  private int shareState = 0;

  public SinaWeiboShareTask(Context context)
  {
    this.context = context;
  }

  /**
   * Builds an error reply with the given errno and errmsg, the current time in milliseconds and
   * data.status 0. If building the JSON throws, null is returned.
   */
  public static String buildErrorResponse(int err, String errMsg)
  {
    String res = null;
    try {
      JSONObject json = new JSONObject();
      json.put("errno", err);
      json.put("errmsg", errMsg);
      json.put("time", System.currentTimeMillis());

      JSONObject data = new JSONObject();
      data.put("status", 0);
      json.put("data", data);
      res = json.toString();
    } catch (Exception e) {
    }

    return res;
  }

  private void checkBindStatus(IDispatcherCallback bindCallback)
  {
    LogUtil.d("Plugin.SinaWeiboShareTask", "doCheckBindSinaWeibo Entry!");
    new CheckBindSinaWeiboTask(context).run(context, intent, bindCallback);
  }

  private boolean isImageFile(String fileName)
  {
    boolean isImage = false;
    // Only the text from the last dot onward is compared, ignoring case. For example, "a.b.PNG"
    // matches as ".PNG", a name without a dot is rejected, and "dir.v2/photo" yields ".v2/photo",
    // which matches nothing.
    int i = fileName.lastIndexOf(".");
    if (i >= 0) {
      fileName = fileName.substring(i);
      if ((".jpeg".equalsIgnoreCase(fileName)) || (".jpg".equalsIgnoreCase(fileName)))
        isImage = true;
      else if (".png".equalsIgnoreCase(fileName))
        isImage = true;
      else if (".gif".equalsIgnoreCase(fileName)) {
        isImage = true;
      }
    }

    return isImage;
  }

  private void startShare()
  {
    LogUtil.d("Plugin.SinaWeiboShareTask", "doSinaWeiboShare Entry!");
    // The state becomes 2 before the request runs, so readers see sharing as under way while it is
    // in flight.
    shareState = 2;

    new AsyncTask<Void, Void, String>(){

      @Override
      protected void onPostExecute(String result) {
        LogUtil.d("Plugin.SinaWeiboShareTask", "SinaWeiboShare result is " + result);
        // With no callback, the share result is dropped.
        if (callback != null)
        {
          // A null result from the request helper is reported as error 400.
          if (result == null) {
            callback.onFinished(ResultUtil.makeError(400, "http request exception"));
            return;
          }
          callback.onFinished(result);
        }
      }

      @Override
      protected String doInBackground(Void... voids) {
        return requestShare();
      }

      private String requestShare() {
            return HttpRequestHelper.request(context, new HttpRequestHelper.UrlProvider() {
                @Override
                public String getUrl() {
                    // buildShareUrl() is called only when the helper asks for the URL, inside the
                    // background request.
                    return SinaWeiboShareTask.this.buildShareUrl();
                }
            });
        }

    }
    .execute(new Void[0]);
  }

    /** The share URL: the intent's text, and its image when that is an image file of at most maxImageSize. */
    private String buildShareUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_key", AppInfoUtil.getAppKey(context));
        params.put("status", intent.getStringExtra("share_content"));
        String image = intent.getStringExtra("share_image");
        // The image is attached only when its extension matches, the path is a regular file and
        // its size is at most maxImageSize. Otherwise only the text is shared, with no error. The
        // parameter carries the file path.
        if (image != null && isImageFile(image) && new File(image).isFile() && new File(image).length() <= maxImageSize) {
            params.put("pic", image);
        }
        pendingUrl = UrlBuilder.buildUrl(params, intent.getStringExtra("access_token"), "https://weibo.example/share?", true);
        LogUtil.d("Plugin.SinaWeiboShareTask", "share url is ", pendingUrl);
        return pendingUrl;
    }


    public int getShareState()
  {
    return shareState;
  }

  @Override
  public void run(Context ctx, Intent shareIntent, IDispatcherCallback shareCallback)
  {
    LogUtil.d("Plugin.SinaWeiboShareTask", "begin SinaWeiboShareTask... ");
    // Each run overwrites these fields, so the context passed here replaces the constructor's one
    // for the bind check and the share.
    context = ctx;
    intent = shareIntent;
    callback = shareCallback;
    shareState = 1;

    // The bind check uses this task's intent, so it reads the same access_token as the share.
    checkBindStatus(new IDispatcherCallback()
    {
      @Override
      public void onFinished(String bindResult)
      {
        LogUtil.d("Plugin.SinaWeiboShareTask", "check bind res = ", bindResult);
        try
        {
          // A null reply, or one that fails to parse, falls through to the pass-through below.
          if (bindResult != null) {
            JSONObject json = new JSONObject(bindResult);
            int errno = json.optInt("errno", -1);
            if (errno == 0) {
              JSONObject data = json.optJSONObject("data");
              if ((data != null) && (1 == data.optInt("status", -1))) {
                startShare();
                return;
              }
            }
          }

        } catch (Exception e) {
          LogUtil.d("Plugin.SinaWeiboShareTask", "run error!", e);
        }

        // For an unbound or failed check, the bind reply itself is sent, which may be null.
        // shareState stays 1.
        if (callback != null)
          callback.onFinished(bindResult);
      }
    });
  }
}
