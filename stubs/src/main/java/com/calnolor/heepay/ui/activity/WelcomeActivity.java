package com.calnolor.heepay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fentenix.interfaces.callback.IPayResultCallback;

/**
 * Plain stand-in for the Weixin pay provider's pay page (extras tid, aid, bn): it only ever reports
 * a cancel. Leaving it reports code -1 to the pay result callback, once, and closes it.
 */
public class WelcomeActivity extends Activity {
	private static IPayResultCallback payResultCallback;

	public static void setPayResultCallback(IPayResultCallback callback) {
		payResultCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("微信支付\n" + getIntent().getStringExtra("bn"));
		setContentView(text);
	}

	@Override
	public void onBackPressed() {
		if (payResultCallback != null) {
			payResultCallback.onPayResult(-1, null, "支付取消");
			payResultCallback = null;
		}
		setResult(RESULT_CANCELED);
		finish();
	}
}
