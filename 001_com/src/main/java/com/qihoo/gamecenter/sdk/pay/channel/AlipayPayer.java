/*
 * Runs an Alipay payment in two phases. pay() first fetches an order through PayOrderTask. On
 * success it stores the trade id and the pay_info string and passes pay_info to runAlipayTask,
 * which calls the Alipay SDK's PayTask on a background thread. The raw result returns through the
 * handler, which is bound to the thread that created the payer. The handler parses resultStatus,
 * maps it to a PayState and reports it with the trade id to the callback given to pay(). isPaying
 * blocks a second launch until that result arrives.
 */
package com.qihoo.gamecenter.sdk.pay.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.qihoo.gamecenter.sdk.common.callback.PayCallBackCp;
import com.qihoo.gamecenter.sdk.pay.PayStateManager;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayPayer {
	// Alipay result status codes mapped to their display messages
	private static final Map resultMessages;
	private Activity activity;
	boolean isPaying = false;
	String extraInfo;
	String tradeId = null;
	private PayStateManager.PayCallback payCallback;

	static {
		resultMessages = new HashMap();
		resultMessages.put("9000", "支付成功");
		resultMessages.put("8000", "支付结果确认中");
		resultMessages.put("4000", "系统异常");
		resultMessages.put("4001", "数据格式不正确");
		resultMessages.put("6001", "用户中途取消支付操作");
	}

	public void pay(Activity fActivity, String accessToken,
			PayStateManager.PayCallback fCallBack) {
		this.activity = fActivity;
		this.payCallback = fCallBack;
		PayOrderTask httpTask = new PayOrderTask(this.activity, new PayCallBackCp() {
			public void onResult(int resultCode, String resultDesc,
					JSONObject resultData) {
				// A non-zero code or missing data ends the flow here with FAILURE and an empty
				// trade id, and no payment thread starts.
				if (resultCode != 0 || resultData == null) {
					AlipayPayer.this.payCallback.onPayFinished(PayStateManager.PayState.FAILURE, "", resultDesc);
					return;
				}
				AlipayPayer.this.tradeId = resultData.optString("trade_id");
				AlipayPayer.this.extraInfo = resultData.optString("pay_info");
				AlipayPayer.this.runAlipayTask(AlipayPayer.this.extraInfo);
			}
		});
		httpTask.execute(new String[] { accessToken });
	}

	public void runAlipayTask(final String info) {
		// Ignore repeated calls while a payment is already running
		if (!this.isPaying) {
			PayLogger.log("QiHooPayAlipay", "支付宝支付接口支付接口调用runAliPayTask");
			this.isPaying = true;
			new Thread() {
				public void run() {
					AlipayPayer.this.handler.sendEmptyMessageDelayed(1, 1000L);

					// PayTask.pay blocks until the Alipay flow ends, which is why it runs on its
					// own thread and posts the result back.
					String result = new PayTask(AlipayPayer.this.activity)
							.pay(info);

					Message msg = new Message();
					msg.what = 2;
					msg.obj = result;
					AlipayPayer.this.handler.sendMessage(msg);
				}
			}.start();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 only marks the pay call as running; message 2 carries its raw result.
			if (msg.what != 2) {
				return;
			}
			String result = String.valueOf(msg.obj);
			// indexOf returns -1 when the marker is missing, so start becomes 13 and the check
			// yields an empty status. For "resultStatus={9000};memo={}", start is 14 and the
			// status is "9000".
			int start = result.indexOf("resultStatus={") + 14;
			String status = start < 14 ? "" : result.substring(start, result.indexOf('}', start));
			String message = (String) resultMessages.get(status);
			// 9000 maps to SUCCESS, 8000 to ONGOING and 6001 to CANCEL; every other status,
			// including an empty one, maps to FAILURE.
			PayStateManager.PayState state = "9000".equals(status) ? PayStateManager.PayState.SUCCESS
					: "8000".equals(status) ? PayStateManager.PayState.ONGOING
					: "6001".equals(status) ? PayStateManager.PayState.CANCEL : PayStateManager.PayState.FAILURE;
			AlipayPayer.this.isPaying = false;
			// A status with no entry in resultMessages gets the generic failure text instead.
			AlipayPayer.this.payCallback.onPayFinished(state, AlipayPayer.this.tradeId, message != null ? message : "支付失败");
		}
	};
}
