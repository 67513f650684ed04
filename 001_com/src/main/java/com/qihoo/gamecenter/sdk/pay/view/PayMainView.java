package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.utils.ConvertUtils;
import com.qihoo.gamecenter.sdk.pay.PayType;
import com.qihoo.gamecenter.sdk.pay.utils.ActionListener;

import java.util.ArrayList;

/**
 * The pay list: the selected pay type (or 360bi alone) in a pay centre of its own, and, unless
 * only 360bi is allowed, "其他支付方式", which tells the action listener 65286 with the amount.
 */
public class PayMainView {
	private final PayCenter center;
	private final LinearLayout view;
	private ActionListener listener;

	public PayMainView(Activity activity, final Intent intent, PayType payType, boolean onlyBi) {
		center = new PayCenter(activity, intent, null, onlyBi ? "360bi" : payType.getType());
		center.setUserInputAmount(ConvertUtils.parseAmount(intent.getStringExtra("amount")));
		view = new LinearLayout(activity);
		view.addView(center);
		if (!onlyBi) {
			Button other = new Button(activity);
			other.setText("其他支付方式");
			other.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(65286, v, Long.valueOf(ConvertUtils.parseAmount(intent.getStringExtra("amount"))));
				}
			});
			view.addView(other);
		}
	}

	public View getView() {
		return view;
	}

	/** 65282 lays the view out side by side (landscape), 65281 top to bottom. */
	public void setOrientation(int orientation) {
		view.setOrientation(orientation == 65282 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public void setCoupons(ArrayList coupons) {
		center.coupons = coupons;
	}

	public void onResume() {
		center.onResume();
	}

	public void onPause() {
		center.onPause();
	}

	/** Only the attached list asks about leaving. */
	public void onBackPressed() {
		if (view.getParent() != null) {
			center.onBackPressed();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		center.onActivityResult(requestCode, resultCode, data);
	}
}
