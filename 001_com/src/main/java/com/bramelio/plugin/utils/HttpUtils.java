/*
 * Sends a UTF-8 form body by POST and returns the response body as text, or null for any status
 * other than 200 or any exception.
 */
package com.bramelio.plugin.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtils
{
  // posts data as a form body; null when the request fails
  public static String post(String url, String data) {
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      // Connecting and reading each get fifteen seconds, so a stalled server ends in null rather
      // than a hang.
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(15000);
      // Turning on output makes HttpURLConnection send a POST instead of a GET.
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
      try (OutputStream out = conn.getOutputStream()) {
        // A null data throws here and is caught, so post answers null.
        out.write(data.getBytes(StandardCharsets.UTF_8));
      }
      if (conn.getResponseCode() != 200) return null;
      try (InputStream in = conn.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (Exception e) {
      return null;
    }
  }
}
