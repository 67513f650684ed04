/*
 * Holds one process-wide set of identity values for the app. init fills in the package name and
 * the first signing signature from a Context, and the getters return them afterwards.
 */
package com.calnolor.heepay.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class HeepayInfo
{
  /**
   * Created eagerly, so getInstance never returns null; the values stay "" until init runs.
   */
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

  // name and sign: the calling app's package name and signing certificate; key and token have no known source and stay ""
  public final boolean init(Context context)
  {
    try {
      this.name = context.getPackageName();
      Signature[] signatures = context.getPackageManager().getPackageInfo(this.name, PackageManager.GET_SIGNATURES).signatures;
      // A missing or empty signature array leaves sign as "", while the package name is still set.
      this.sign = signatures != null && signatures.length > 0 ? signatures[0].toCharsString() : "";
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      // By this point name is already updated, but sign keeps its earlier value.
      return false;
    }
  }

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
