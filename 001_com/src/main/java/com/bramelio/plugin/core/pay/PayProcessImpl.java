/*
 * Runs one of two server calls for a payment plugin and turns the answer into a PayResult. process
 * picks the call by its action code. Both paths post args[0] to ApiParams.SERVER_URL through
 * request and parse the reply. A failure goes to the ResultBuilder as it is; a success first sets
 * status and stage on the same PayResult instance the builder wraps.
 */
package com.bramelio.plugin.core.pay;

import com.bramelio.plugin.config.ApiParams;
import com.bramelio.plugin.core.pay.builder.ResultBuilder;
import com.bramelio.plugin.core.pay.model.PayResult;
import com.bramelio.plugin.core.pay.process.PayProcess;
import com.bramelio.plugin.utils.HttpUtils;
import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

public final class PayProcessImpl
  implements PayProcess
{
  /**
   * Holds the last action given to process; payRequest copies it into payResult.stage, so it must
   * be set before that path runs.
   */
  private int state;
  private PayResult payResult = null;
  private PayStatusListener listener = null;
  private ResultBuilder resultBuilder = null;

  public PayProcessImpl(PayStatusListener statusListener) {
    this.payResult = new PayResult();
    // The builder shares this PayResult object, the same one whose status and stage fields the
    // success paths write.
    this.resultBuilder = new ResultBuilder(this.payResult);
    this.listener = statusListener;
    this.state = 0;
  }
  @Override
  public final PayResult process(int action, String... args) {
    // Only action 2 runs the security scan, which also needs args[1]; any other value, such as 0
    // or 1, takes the pay-request path.
    this.state = action;
    return action == 2 ? securityScan(args) : payRequest(args);
  }

  // the pay request: args[0] is the request data; success only when the server answers A001 (paid)
  private PayResult payRequest(String[] args) {
    this.listener.showProgress("支付请求");
    String response = request(ApiParams.SERVER_URL, args[0]);
    if (response == null) {
      return this.resultBuilder.buildRequestFailed();
    }
    HashMap responseMap = PluginTools.parseResponse(response, true);
    String responseCode = (String)responseMap.get("responseCode");
    if (!"A001".equals(responseCode)) {
      return this.resultBuilder.buildFailure(responseCode, responseMap);
    }
    // The stage records the calling action, so a call with action 1 yields stage 1.
    this.payResult.status = 1;
    this.payResult.stage = this.state;
    return this.resultBuilder.buildSuccess(responseCode, responseMap);
  }

  private PayResult securityScan(String[] args)
  {
    // Needs at least two arguments, the request data and the channel type; fewer throws
    // ArrayIndexOutOfBoundsException.
    String requestData = args[0];
    String payChannelType = args[1];
    this.listener.showProgress("支付安全扫描");
    String response = request(ApiParams.SERVER_URL, requestData);

    if (response == null) {
      return this.resultBuilder.buildRequestFailed();
    }
    HashMap responseMap = PluginTools.parseResponse(response, true);
    // The channel type is added before the code check, so it reaches failure results as well as
    // success results.
    responseMap.put("payChannelType", payChannelType);
    String responseCode = (String)responseMap.get("responseCode");

    // any code other than A001 is a failure
    if (!responseCode.equals("A001"))
    {
      return this.resultBuilder.buildFailure(responseCode, responseMap);
    }
    // The success result carries a copy of the response plus payChannelType, without funcode,
    // responseTime and responseMsg.
    HashMap resultMap = new HashMap();
    responseMap.remove("funcode");
    responseMap.remove("responseTime");
    responseMap.remove("responseMsg");
    resultMap.putAll(responseMap);
    this.payResult.status = 1;
    this.payResult.stage = 2;
    return this.resultBuilder.buildSuccess(responseCode, resultMap);
  }

  // returns null when the HTTPS request failed
  private static String request(String url, String data) {
    String response = HttpUtils.post(url, data);
    // The HttpUtils failure text is turned into null, so callers test a single condition for both
    // kinds of failure.
    if ((response == null) || (response.equals("中小开发者HTTPS服务通讯失败")))
      return null;

    // Trimmed so that surrounding whitespace does not reach the response parser.
    return response.trim();
  }
}
