/*
 * Builds the pay screen in code: an amount text, one radio button per allowed channel, a
 * card-number field and a pay button, stacked vertically. Pressing pay maps the checked button to
 * its channel and starts that channel's payer, the coin-pay flow or the card path. Results come
 * back to onPayFinished. It records the state in PayStateManager and, for any final state, answers
 * the hosting activity and finishes it.
 */
package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.CallbackExecutor;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.pay.PayStateManager;
import com.qihoo.gamecenter.sdk.pay.channel.AlipayPayer;
import com.qihoo.gamecenter.sdk.pay.channel.WeixinPayer;
import com.qihoo.gamecenter.sdk.pay.coinpay.CoinPayLauncher;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.task.ConfirmPayTask;
import com.qihoo.gamecenter.sdk.pay.task.QueryCardNoTask;
import com.qihoo.gamecenter.sdk.pay.utils.PayResultCode;
import com.qihoo.gamecenter.sdk.pay.utils.PayUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pay centre: the amount, a choice of channel and a pay button. The end of a pay answers the
 * caller (0 paid, -1 cancelled, -2 failed) and closes the screen; back asks whether to leave.
 */
public class PayCenter extends FrameLayout implements PayStateManager.StateCallback {
	/**
	 * These are parallel arrays: a channel's display name sits at the same index in NAMES, so both
	 * arrays must change together.
	 */
	private static final String[] CHANNELS = {"ALIPAY", "WEIXIN_PAY", "360bi", "BANK_QUICKPAY"};
	private static final String[] NAMES = {"支付宝", "微信支付", "360币", "银行卡"};
	private final Activity activity;
	private final Intent intent;
	private final String[] channels;
	private final RadioGroup group;
	private final TextView amountText;
	private final EditText cardNo;
	/**
	 * Package-visible so that PayMainView can replace it after construction. This class only
	 * stores it.
	 */
	ArrayList coupons;

	public PayCenter(Activity activity, Intent intent, ArrayList coupons) {
		this(activity, intent, coupons, CHANNELS);
	}

	/**
	 * channels may be any subset of CHANNELS in any order. Each entry must appear in CHANNELS, or
	 * the NAMES lookup gets index -1.
	 */
	PayCenter(Activity activity, Intent intent, ArrayList coupons, String... channels) {
		super(activity);
		this.activity = activity;
		this.intent = intent;
		this.coupons = coupons;
		this.channels = channels;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		amountText = new TextView(activity);
		group = new RadioGroup(activity);
		for (int i = 0; i < channels.length; i++) {
			RadioButton channel = new RadioButton(activity);
			// Ids start at 1 so that -1, the id RadioGroup reports when nothing is checked, never
			// matches a channel. pay subtracts 1 to get the array index back.
			channel.setId(i + 1);
			channel.setText(NAMES[Arrays.asList(CHANNELS).indexOf(channels[i])]);
			group.addView(channel);
		}
		// With a single channel, as PayMainView builds it, the choice is made in advance and the
		// user only presses pay.
		if (channels.length == 1) {
			group.check(1);
		}
		cardNo = new EditText(activity);
		cardNo.setHint("银行卡号");
		// The card field is shown only when the bank channel is offered.
		cardNo.setVisibility(Arrays.asList(channels).contains("BANK_QUICKPAY") ? View.VISIBLE : View.GONE);
		Button pay = new Button(activity);
		pay.setText("立即支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pay();
			}
		});
		layout.addView(amountText);
		layout.addView(group);
		layout.addView(cardNo);
		layout.addView(pay);
		addView(layout);
	}

	/**
	 * The amount is in hundredths: 1050 is stored in the intent as "1050" and shown as 10.5. Tasks
	 * given this intent see the same value.
	 */
	public void setUserInputAmount(long amount) {
		intent.putExtra("amount", String.valueOf(amount));
		amountText.setText("支付金额：" + amount / 100.0 + "元");
	}

	private void pay() {
		int checked = group.getCheckedRadioButtonId();
		// A value of -1 means nothing is checked; the user gets a toast and no pay starts.
		if (checked <= 0) {
			ToastUtils.show(activity, "请选择支付方式");
			return;
		}
		String channel = channels[checked - 1];
		String token = intent.getStringExtra("access_token");
		// The channel is saved before the pay starts, so it is remembered even if that pay fails
		// or is cancelled.
		PayUtils.setLastPayType(activity, channel);
		if ("ALIPAY".equals(channel)) {
			new AlipayPayer().pay(activity, token, this);
		} else if ("WEIXIN_PAY".equals(channel)) {
			new WeixinPayer().pay(activity, token, this);
		} else if ("360bi".equals(channel)) {
			new CoinPayLauncher(activity, intent, this).startPayFlow();
		} else {
			// With the default CHANNELS, only BANK_QUICKPAY reaches this branch.
			payByCard();
		}
	}

	/** Binds the card number entered (QueryCardNoTask), then confirms the pay with it. */
	private void payByCard() {
		// Two requests run in a chain: the card lookup supplies the bind id that ConfirmPayTask
		// sends. Confirmation never starts unless the lookup succeeded.
		new QueryCardNoTask(activity, new BaseTask.Callback() {
			@Override
			public void onResult(int code, String message, Object result) {
				QueryCardNoTask.CardNoResult card = (QueryCardNoTask.CardNoResult) result;
				if (card == null || !card.isSuccess()) {
					// A null result means the request itself failed, so the task's message is used
					// instead of the result's.
					onPayFinished(PayStateManager.PayState.FAILURE, "", card == null ? message : card.getMessage());
					return;
				}
				new ConfirmPayTask(activity, intent, new BaseTask.Callback() {
					@Override
					public void onResult(int code, String message, Object result) {
						ConfirmPayTask.ConfirmResult confirm = (ConfirmPayTask.ConfirmResult) result;
						boolean paid = confirm != null && confirm.isSuccess();
						onPayFinished(paid ? PayStateManager.PayState.SUCCESS : PayStateManager.PayState.FAILURE,
								paid ? confirm.getOrderId() : "", confirm == null ? message : confirm.getMessage());
					}
				}).execute(card.getCardInfo().getBindId());
			}
		}).execute(null, cardNo.getText().toString(), "");
	}

	@Override
	public void onPayFinished(PayStateManager.PayState state, String tradeId, String message) {
		// Every state, ongoing included, is recorded first, so PayStateManager always holds the
		// latest one.
		PayStateManager.INSTANCE.setState(state);
		// An ongoing state only shows its message and keeps the screen open for a later call.
		if (state == PayStateManager.PayState.ONGOING) {
			ToastUtils.show(activity, message);
			return;
		}
		((CallbackExecutor) activity).execCallback(PayResultCode.build(state == PayStateManager.PayState.SUCCESS ? 0
				: state == PayStateManager.PayState.CANCEL ? -1 : -2));
		activity.finish();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Asks whether to leave the pay: "退出" answers -1, "继续支付" stays. */
	public boolean onBackPressed() {
		final PayDialog dialog = new PayDialog(activity);
		dialog.setLeftButton("退出", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPayFinished(PayStateManager.PayState.CANCEL, "", "");
			}
		}, -1073741751, -1073741750);
		dialog.setRightButton("继续支付", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		}, -1073741749, -1073741748);
		dialog.setContent(dialog.createMessageView("您确定退出支付吗？", 17), -1, -2);
		dialog.show();
		// Returns false at once. Leaving happens later, and only when the exit button calls
		// onPayFinished with CANCEL.
		return false;
	}

	/** Coin pay (request 2) ends with result 100 and pay_state 700 when paid. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			// Any result code other than 100 counts as a cancel. With 100, a pay_state of 700 is
			// success; anything else is failure, including a missing extra, which reads as 800.
			onPayFinished(resultCode != 100 ? PayStateManager.PayState.CANCEL : data.getIntExtra("pay_state", 800) == 700
					? PayStateManager.PayState.SUCCESS : PayStateManager.PayState.FAILURE, "", "");
		}
	}
}
