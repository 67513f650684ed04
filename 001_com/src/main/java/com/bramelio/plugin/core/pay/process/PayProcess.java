/*
 * Runs one payment action on string arguments and answers a PayResult.
 */
package com.bramelio.plugin.core.pay.process;

import com.bramelio.plugin.core.pay.model.PayResult;

public interface PayProcess
{
  PayResult process(int action, String... args);
}
