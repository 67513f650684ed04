package com.calnolor.heepay.info;

import android.content.Context;

public final class HeepayInfo
{
  private static HeepayInfo instance = new HeepayInfo();
  private String name = "";
  private String sign = "";
  private String key = "";
  private String token = "";

  private HeepayInfo()
  {
  }

  public static HeepayInfo getInstance()
  {
    return instance;
  }

  public final native boolean a(Context context);

  public final String getToken()
  {
    return this.token;
  }

  public final String getSign() {
    return this.sign;
  }

  public final String getKey()
  {
    return this.key;
  }
}
