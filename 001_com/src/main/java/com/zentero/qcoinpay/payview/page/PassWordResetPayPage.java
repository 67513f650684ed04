/*
 * Builds the reset-payment-password form: a hint naming the account and the masked mobile, a
 * new-password field, an SMS code field with a send-code button, and a submit button. When a
 * mobile number is given, a SendSmsCodeUtil wraps the code field and the send button; tapping send
 * asks the callback for a reset code and starts a countdown. The SmsActionListener events,
 * setCountdown and stopSmsTimer all forward to that util. ResetPwdClickAction and
 * ResetPwdBackAction call back into this page for submit and back.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.ClickListener;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.core.listener.SmsActionListener;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.resource.ConfigManager;
import com.zentero.qcoinpay.utils.LayoutUtils;
import com.zentero.qcoinpay.utils.SendSmsCodeUtil;

public class PassWordResetPayPage implements SmsActionListener {

	private static final String TAG = "PassWordResetPayPage";
	private RelativeLayout rootLayout;
	// 手机密码
	private EditText passwordEdit;
	// 新密码
	private EditText newPwdEdit;
	// 确认密码
	private EditText confirmEdit;
	// 验证码输入框
	private EditText codeEdit;
	private String account;
	// 手机号码
	private String mobile;
	// 显示用手机号
	private String maskedMobile;
	private String smsToken;
	private String extraData;
	/**
	 * The same view as sendCodeButton; both names are set in one assignment.
	 */
	private TextView sendButton;
	// 提示语句
	private TextView hintText;

	private TextView sendCodeButton;
	private SendSmsCodeUtil smsCodeUtil;

	/**
	 * Pay type code that ResetPwdClickAction sends for a reset, as the string "1".
	 */
	public static final int TYPE_RESET = 1;

	Activity activity;
	PayCallback callback;
	private ConfigManager styleConfig;

	public PassWordResetPayPage(Activity activity, String fullName,
			String mobile, String smsOrderId, String extra, PayCallback callback) {
		this.activity = activity;
		this.callback = callback;
		styleConfig = ConfigManager.getInstance(this.activity);
		this.account = fullName;
		this.mobile = mobile;
		if (!TextUtils.isEmpty(this.mobile)) {
			// Keeps the first three and last four digits of an 11-digit number, so 12345678901
			// becomes 123****8901; a non-empty number shorter than 11 characters makes substring
			// throw.
			this.maskedMobile = this.mobile.substring(0, 3)
					+ "****"
					+ this.mobile.substring(7,
							11);
		}

		if (!TextUtils.isEmpty(smsOrderId)) {
			smsToken = smsOrderId;

		}
		if (!TextUtils.isEmpty(extra)) {
			extraData = extra;
		}

		buildLayout(LayoutUtils.getConfiguration(this.activity));

		// The SMS util is created only for a non-empty mobile, and only after buildLayout has made
		// the code field and send button it wraps.
		if (!TextUtils.isEmpty(this.mobile)) {
			initSmsUtil();
		}
	}

	private void buildLayout(Configuration newConfig) {
		// The views are made once and only rearranged on rotation, so the SMS util keeps the ones
		// on screen and the page keeps its root layout.
		if (rootLayout == null) {
			rootLayout = new RelativeLayout(activity);
			hintText = LayoutUtils.label(activity, account + "，验证码将发送到" + maskedMobile);
			passwordEdit = LayoutUtils.edit(activity, "请输入新的6位数字支付密码", true);
			codeEdit = LayoutUtils.edit(activity, "请输入短信验证码", false);
			sendButton = sendCodeButton = LayoutUtils.button(activity, "获取验证码");
		}
		// Clears the old arrangement before a new column is built from the kept views plus a fresh
		// title bar and submit button.
		rootLayout.removeAllViews();
		TitleBar titleBar = new TitleBar(activity, null);
		titleBar.setTitle("重置支付密码");
		titleBar.setBackListener(new ResetPwdBackAction(this));
		TextView submit = LayoutUtils.button(activity, "确定");
		submit.setOnClickListener(new ResetPwdClickAction(this));
		LayoutUtils.column(activity, LayoutUtils.scrollContent(activity, rootLayout),
				newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE,
				titleBar, hintText, passwordEdit, codeEdit, sendCodeButton, submit);
	}

	/**
	 * 初始化重发验证码Util
	 */
	private void initSmsUtil() {
		if (smsCodeUtil == null) {
			LogUtil.d(TAG, "init SendSMSCodeUtil.");
			try {
				smsCodeUtil = new SendSmsCodeUtil(codeEdit, sendCodeButton);
				smsCodeUtil.setSendClickListener(new ClickListener() {

					@Override
					public void onClicked(View v) {
						callback.clickRequestSMSCode(
								"MOBILE_QCOIN_RESET", mobile);
						// Requests the code through the callback with the reset scene name and the
						// mobile, then starts the button countdown.
						smsCodeUtil.startCountdown();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

	/**
	 * Like the other delegating methods below, this needs smsCodeUtil, which exists only when a
	 * mobile was given.
	 */
	public void setCountdown(int time) {
		smsCodeUtil.setCountdown(time);
	}

	public void onConfigChanged(Configuration newConfig) {
		// Rearranges the form for the new orientation; text already typed stays because the same
		// EditText views are reused.
		buildLayout(newConfig);
	}

	/**
	 * 把获取到的短信验证码填充到输入框中。
	 */
	@Override
	public void onSmsInput(String code) {
		smsCodeUtil.onSmsInput(code);
	}

	@Override
	public void onSmsStart() {
		smsCodeUtil.onSmsStart();
	}

	@Override
	public void onSmsStop() {
		smsCodeUtil.onSmsStop();
	}

	/**
	 * 重新启用发送短信按钮
	 */
	public void enableSendButton() {
		// Acts on the send-code button directly, whether or not the SMS util exists.
		sendButton.setEnabled(true);
	}

	/**
	 * 短信输入超时时调用。
	 */
	@Override
	public void onSmsTimeout() {
		smsCodeUtil.onSmsTimeout();
	}

	/**
	 * 置灰发送短信按钮
	 */
	public void disableSendButton() {
		sendButton.setEnabled(false);
	}

	public TextView getSendButton() {
		return sendButton;
	}

	public String getPasswordText() {
		// Trimmed, so leading and trailing spaces are not sent as part of the password.
		return passwordEdit.getText().toString().trim();
	}

	public String getCodeText() {
		return codeEdit.getText().toString().trim();
	}

	/**
	 * 返回按钮
	 */
	public void onBackClick() {
		// Leaves the page first, then cancels the SMS util if one was created for a mobile.
		callback.goBack(PassWordResetPayPage.class
				.getName(), 200);
		if (!TextUtils.isEmpty(mobile) && smsCodeUtil != null) {
			smsCodeUtil.cancel();
		}
	}

	/**
	 * 停止短信重发验证码的定时器.
	 */
	public void stopSmsTimer() {
		smsCodeUtil.stopTimer();
	}

}
