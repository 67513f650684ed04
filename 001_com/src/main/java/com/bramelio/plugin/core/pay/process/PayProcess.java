package com.bramelio.plugin.core.pay.process;

import com.bramelio.plugin.core.pay.model.PayResult;

public interface PayProcess
{
  PayResult a(int action, String... args);
}
