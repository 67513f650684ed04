package com.fentenix.interfaces.callback;

/**
 * Stand-in for the Weixin pay provider's result callback type, which its pay page reports to.
 * The end of a Weixin pay: code 0 paid (signValue "transdata=..&sign=..&signtype=RSA"), 4 pending,
 * any other a failure.
 */
public interface IPayResultCallback {
	void onPayResult(int requestCode, String signValue, String resultInfo);
}
