/*
 * Shows a payment result: a title, an order number line, an optional explanation and a confirm
 * button in one column. updateResult fills in the texts after construction, and the confirm button
 * hands off to ResultMessageConfirmAction, which reads the activity field.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.common.CommonStrings;
import com.zentero.qcoinpay.resource.ConfigManager;
import com.zentero.qcoinpay.utils.LayoutUtils;

public class ResultMessageView {

	Activity activity;

	/** 根布局 */
	private LinearLayout rootLayout;

	// 标题区
	/** 大标题 */
	private TextView titleText;
	/** 订单号 */
	private TextView orderText;
	/** 说明text */
	private TextView contentText;

	private ConfigManager styleConfig;

	public ResultMessageView(Activity activity) {
		this.activity = activity;
		styleConfig = ConfigManager.getInstance(this.activity);

		buildLayout();
	}

	/**
	 * private布局代码
	 */
	private void buildLayout() {
		// The labels start empty and stay empty until updateResult is called.
		titleText = LayoutUtils.label(activity, "");
		orderText = LayoutUtils.label(activity, "");
		contentText = LayoutUtils.label(activity, "");
		TextView confirm = LayoutUtils.button(activity, "确定");
		confirm.setOnClickListener(new ResultMessageConfirmAction(this));
		// No container is passed, so the returned column is the root the caller places through
		// getRootLayout.
		rootLayout = LayoutUtils.column(activity, null, false, titleText, orderText, contentText, confirm);
	}

	public LinearLayout getRootLayout() {
		return rootLayout;
	}

	/**
	 * 刷新结果界面
	 * 
	 * @param orderId
	 */
	public void updateResult(String orderId, boolean hasCard) {
		// With a card the explanation line is shown; without one it is set to GONE, so it takes no
		// space.
		if (hasCard) {
			titleText.setText(CommonStrings
					.getString(CommonStrings.ResourceKey.result_msg_card_title));
			contentText.setText(CommonStrings
					.getString(CommonStrings.ResourceKey.result_msg_content));
			contentText.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(CommonStrings
					.getString(CommonStrings.ResourceKey.result_msg_title));
			contentText.setVisibility(View.GONE);
		}

		// 订单号处理
		orderText.setText(CommonStrings
				.getString(CommonStrings.ResourceKey.result_msg_order)
				+ orderId);
		return;
	}

}
