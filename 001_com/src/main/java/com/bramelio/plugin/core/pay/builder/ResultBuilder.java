/*
 * Fills in one shared PayResult with a status, a code and data, and hands back that same object.
 * The status is -2 when the request failed and -1 for a failure the server reported. On success it
 * keeps whatever status the caller already set.
 */
package com.bramelio.plugin.core.pay.builder;

import com.bramelio.plugin.core.pay.model.PayResult;

import java.util.HashMap;

public final class ResultBuilder
{
  /**
   * Every build call overwrites this single object, so any result returned earlier changes along
   * with it.
   */
  private PayResult result;

  public ResultBuilder(PayResult payResult) {
    this.result = payResult;
  }

  public final PayResult buildRequestFailed() {
    return build(-2, null, null);
  }

  public final PayResult buildFailure(String code, HashMap data) {
    return build(-1, code, data);
  }

  // the caller has set status and stage
  public final PayResult buildSuccess(String code, HashMap data) {
    return build(this.result.status, code, data);
  }

  private PayResult build(int status, String code, HashMap data) {
    this.result.status = status;
    this.result.code = code;
    this.result.data = data;
    return this.result;
  }
}
