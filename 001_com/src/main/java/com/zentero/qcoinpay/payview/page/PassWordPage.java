/*
 * Builds the set-payment-password form: account, password, confirmation and SMS code fields, a pay
 * type selector and a submit button, stacked in one column that follows the orientation.
 * PassWordSubmitAction and PassWordBackAction read this page's package-visible fields directly, so
 * those fields and selectedType are shared state. Tapping the selector builds a dimmed overlay
 * with a pay type list over the form; picking an item updates selectedType and the selector text.
 * onBack closes that overlay first and leaves the page only when the overlay is not showing.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.core.PayConstants;
import com.zentero.qcoinpay.payview.adapter.PayTypeAdapter;
import com.zentero.qcoinpay.payview.customview.InputField;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.resource.ConfigManager;
import com.zentero.qcoinpay.utils.LayoutUtils;

public class PassWordPage {
	
	private static final String TAG = "PassWordPage";

	private RelativeLayout rootLayout;
	// 账户
	EditText accountEdit;
	// 手机密码
	EditText passwordEdit;
	// 确认手机密码
	EditText confirmEdit;
	// 验证码
	EditText codeEdit;

	private RelativeLayout overlayLayout;// 弹出层
	private ListView listView;// 弹出框
	private InputField selectField;// 选择按钮

	/**
	 * Pay type code sent on submit; 7 matches the first entry shown in the selector at start,
	 * because list position p maps to p + 7.
	 */
	int selectedType = 7;

	Activity activity;
	PayCallback callback;

	private ConfigManager styleConfig;
	// 手机号码
	String phoneNumber;

	public PassWordPage(Activity activity, String number,
			PayCallback callback) {
		this.activity = activity;
		this.callback = callback;
		styleConfig = ConfigManager.getInstance(this.activity);
		this.phoneNumber = number;

		// Runs after the fields are set, because building uses activity and styleConfig.
		buildLayout(this.phoneNumber);
	}

	private void buildLayout(String sendPhone) {
		rootLayout = new RelativeLayout(activity);
		TitleBar titleBar = new TitleBar(activity, null);
		titleBar.setTitle("设置支付密码");
		titleBar.setBackListener(new PassWordBackAction(this));
		accountEdit = LayoutUtils.edit(activity, "请输入账号", false);
		passwordEdit = LayoutUtils.edit(activity, "请输入6位数字支付密码", true);
		confirmEdit = LayoutUtils.edit(activity, "请再次输入支付密码", true);
		codeEdit = LayoutUtils.edit(activity, "请输入发送到" + sendPhone + "的验证码", false);
		selectField = new InputField(activity);
		selectField.setText(PayConstants.ARRAY_PAY_TYPE[0]);
		selectField.setOnClickListener(v -> showPayTypeList());
		TextView submit = LayoutUtils.button(activity, "确定");
		styleConfig.setBackground(submit, 1073741842);
		submit.setOnClickListener(new PassWordSubmitAction(this));
		// Shows the first drawable while pressed and the second after release; the second is the
		// same resource as the submit button's starting background.
		submit.setOnTouchListener(new PassWordTouchListener(this,
				styleConfig.getDrawable(1073741841), styleConfig.getDrawable(1073741842)));
		boolean land = LayoutUtils.getConfiguration(activity).orientation == Configuration.ORIENTATION_LANDSCAPE;
		LayoutUtils.column(activity, LayoutUtils.scrollContent(activity, rootLayout), land, titleBar,
				accountEdit, passwordEdit, confirmEdit, codeEdit, selectField, submit);
	}

	private void showPayTypeList() {
		// The overlay is built only once; later taps just make it visible again, so the list and
		// its adapter selection are kept.
		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.VISIBLE);
			return;
		}

		overlayLayout = new RelativeLayout(activity);
		listView = new ListView(activity);
		listView.setCacheColorHint(0);
		listView.setDivider(styleConfig.getDrawable(1073741840));
		styleConfig.setBackground(listView, -1073741824);

		final PayTypeAdapter adapter = new PayTypeAdapter(
				activity, PayConstants.ARRAY_PAY_TYPE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 gives 7 and position 1 gives 8, so the codes follow the order of
				// PayConstants.ARRAY_PAY_TYPE.
				selectedType = position + 1 + 6;
				adapter.setSelectedPosition(position);
				selectField
						.setText(PayConstants.ARRAY_PAY_TYPE[position]);
				hideList();
			}
		});

		int width = rootLayout.getWidth();
		int height = rootLayout.getHeight();
		// The list takes three quarters of the shorter side of the root layout; a 1080 by 1920
		// root gives 810 pixels in either orientation.
		int listWidth = width > height ? height * 3 / 4 : width * 3 / 4;
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(listWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		overlayLayout.setBackgroundColor(0x88000000);
		// Consumes every touch that reaches the dimmed backdrop, so the form below cannot be used
		// while the list is open; lifting a finger outside the list closes it.
		overlayLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					LogUtil.info(TAG, "not catch it -- ACTION_UP");
					hideList();
				}
				return true;
			}
		});

		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Added last to the root, so it draws over the views already there.
		rootLayout.addView(overlayLayout, frameParams);

		overlayLayout.addView(listView, listParams);
	}

	/**
	 * Hides rather than removes, so showPayTypeList can reuse the overlay.
	 */
	private void hideList() {
		if (overlayLayout != null) {
			overlayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回事件
	 */
	public void onBack() {
		// listView is null until the selector is first tapped, and isShown turns false once
		// hideList sets the overlay to GONE.
		if (listView != null && listView.isShown()) {
			hideList();
		} else {
			callback.goBack(PassWordPage.class
					.getName(), 200);
		}
	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

}// end class
