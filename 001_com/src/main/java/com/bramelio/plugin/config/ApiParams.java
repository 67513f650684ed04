/*
 * Holds the gateway address the plugin's requests go to.
 */
package com.bramelio.plugin.config;

public final class ApiParams
{
  public static String SERVER_URL = "https://plugin.example/plugin/gateway";
}
