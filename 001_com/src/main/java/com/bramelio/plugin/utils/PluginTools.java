/*
 * Turns a query-style response into a name-to-value map.
 */
package com.bramelio.plugin.utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class PluginTools
{
  // "name=value&name=value" into a map; decode URL-decodes the values
  public static HashMap parseResponse(String response, boolean decode) {
    HashMap<String, String> map = new HashMap<String, String>();
    for (String pair : response.split("&")) {
      int eq = pair.indexOf('=');
      // Pairs with no '=' or an empty name are skipped, and a repeated name keeps its last value:
      // "a=1&=2&b" gives {a=1}.
      if (eq <= 0) continue;
      // Splits at the first '=' only, so "k=a=b" gives k the value "a=b".
      String value = pair.substring(eq + 1);
      map.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
    }
    return map;
  }
}
