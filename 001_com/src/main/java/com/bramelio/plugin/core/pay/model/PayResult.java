package com.bramelio.plugin.core.pay.model;

import java.util.HashMap;

public final class PayResult
{
  // status: 1 success, -1 failure (code from the server), -2 request failed
  public int status;
  public int stage;
  public String code;
  public HashMap data;
}
