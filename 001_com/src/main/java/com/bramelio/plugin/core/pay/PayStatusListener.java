/*
 * Receives each progress message shown during a payment.
 */
package com.bramelio.plugin.core.pay;

public interface PayStatusListener
{
  void showProgress(String message);
}
