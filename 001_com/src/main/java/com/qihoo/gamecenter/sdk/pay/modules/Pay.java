/*
 * Drives a pay screen inside a plugin activity: run() stores the activity and its intent, and
 * ActivityControl's onCreateControl either shows an amount dialog or, when the intent already
 * carries a positive amount, starts paying at once. From checkQikuToken() control runs through an
 * optional token check, then startPay()'s quick-pay selection and prefetch, then a chain of async
 * tasks in queryCoupons() that ends in showPayPage(). showPayPage() puts either the pay list
 * (PayMainView) or the pay centre (PayCenter) into one FrameLayout container. The intent's amount
 * extra, the selected payType and the coupon list are the state shared along that path. A failed
 * token check, a new intent with one of two action codes, or cancelling the amount dialog each
 * lead to showConfirmDialog(), which can report a result code to the activity and finish it.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.CallbackExecutor;
import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.common.PluginBase;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.utils.ConvertUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.login.plugin.token.TokenCheckListener;
import com.qihoo.gamecenter.sdk.login.plugin.token.TokenChecker;
import com.qihoo.gamecenter.sdk.pay.DispatcherPay;
import com.qihoo.gamecenter.sdk.pay.PayStateManager;
import com.qihoo.gamecenter.sdk.pay.PayType;
import com.qihoo.gamecenter.sdk.pay.component.LoadingManager;
import com.qihoo.gamecenter.sdk.pay.component.PayAmountSelectorGrid;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.config.PayPrefetcher;
import com.qihoo.gamecenter.sdk.pay.task.CouponTask;
import com.qihoo.gamecenter.sdk.pay.task.GetConfigTask;
import com.qihoo.gamecenter.sdk.pay.task.PayPasswordTask;
import com.qihoo.gamecenter.sdk.pay.task.PrefetchTask;
import com.qihoo.gamecenter.sdk.pay.task.QueryCouponTask;
import com.qihoo.gamecenter.sdk.pay.utils.ActionListener;
import com.qihoo.gamecenter.sdk.pay.utils.PayDataLoader;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;
import com.qihoo.gamecenter.sdk.pay.utils.PayResultCode;
import com.qihoo.gamecenter.sdk.pay.utils.PayStatParams;
import com.qihoo.gamecenter.sdk.pay.utils.PayUtils;
import com.qihoo.gamecenter.sdk.pay.view.PayCenter;
import com.qihoo.gamecenter.sdk.pay.view.PayMainView;
import com.qihoo.stat.QHStatDo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Pay implements PluginBase.Module {
	
	@Override
	public void run(DispatchHost host, Intent startIntent) {
		// The host is cast to Activity, and later code also casts it to CallbackExecutor to
		// deliver results. Both fields must be set before ActivityControl's callbacks run, because
		// they read activity and intent.
		this.activity = (Activity) host;
		this.intent = startIntent;
		new ActivityControl(host);
	}

	
	/**
	 * Package-private so the listener classes in this package can read the activity and write the
	 * chosen amount into the intent.
	 */
	Activity activity;
	Intent intent;

	private long payAmount = -999999999L;
	private PayType payType;
	private PayMainView mainView;
	private PayCenter payCenter;
	/**
	 * Also package-private: both listeners read the grid's amount and dismiss the dialog.
	 */
	PayAmountSelectorGrid amountGrid;
	private Button button;
	PayDialog payDialog;
	private LinearLayout contentLayout;

	/**
	 * Root view of the activity. showPayCenter() and showPayList() each clear it before adding
	 * their own view, so only one page shows at a time.
	 */
	private FrameLayout container;

	/**
	 * The task currently running in the coupon chain, first CouponTask and then PayPasswordTask. A
	 * new QueryCouponTask result cancels it before starting another.
	 */
	private AsyncTask pendingTask;
	private GetConfigTask activityConfigTask;
	/**
	 * Set from a non-null QueryCouponTask result. It is handed to PayCenter only when that is
	 * first built, and to the pay list on every showPayList().
	 */
	private ArrayList coupons;

	public Pay() {
		this.amountGrid = null;
		this.payDialog = null;
		this.button = null;
	}
	/**
	 * Lifecycle hooks that forward to whichever page exists: to the pay centre only while it is
	 * attached to a parent, and to the pay list whenever it has been built.
	 */
	private class ActivityControl extends BaseActivityControl {
		/**
		 * Limits the pay list's extra onResume() to the first window focus change.
		 */
		private boolean focusHandled;

		public ActivityControl(DispatchHost host) {
			super(host);
			this.focusHandled = false;
		}

		@Override
		public void onCreateControl(Bundle savedInstanceState) {
			super.onCreateControl(savedInstanceState);
			// The dialog content is the grid above the pay button, and both of their listeners
			// continue through checkQikuToken().
			Pay.this.container = new FrameLayout(Pay.this.activity);
			Pay.this.activity.setContentView(Pay.this.container);
			Pay.this.payDialog = new PayDialog(Pay.this.activity);
			Pay.this.amountGrid = new PayAmountSelectorGrid(Pay.this.activity);
			Pay.this.amountGrid.setActionListener(new AmountSelectListener(Pay.this));
			Pay.this.button = new Button(Pay.this.activity);
			Pay.this.button.setText("立即支付");
			Pay.this.button.setOnClickListener(new PayButtonListener(Pay.this));
			Pay.this.contentLayout = new LinearLayout(Pay.this.activity);
			Pay.this.contentLayout.setOrientation(LinearLayout.VERTICAL);
			Pay.this.contentLayout.addView(Pay.this.amountGrid);
			Pay.this.contentLayout.addView(Pay.this.button);
			// checkPayAvailable() may finish the activity when there are no pay types, and in that
			// case nothing more is shown.
			Pay.this.checkPayAvailable();
			if(Pay.this.activity.isFinishing()) {
				return;
			}
			// Without an amount the user picks one in the amount dialog first.
			if(ConvertUtils.parseAmount(Pay.this.intent.getStringExtra("amount")) <= 0L) {
				// The dialog is 300dp wide and wrap-content high (-2). Cancelling it opens the
				// exit confirmation.
				Pay.this.payDialog.setContent(Pay.this.contentLayout, ConvertUtils.dpToPx(Pay.this.activity, 300.0F), -2);
				Pay.this.payDialog.setOnCancelListener(new PayCancelListener(Pay.this));
				Pay.this.payDialog.show();
			} else {
				// An amount supplied by the caller, e.g. "600", skips the dialog and goes straight
				// to the token check.
				Pay.this.checkQikuToken();
			}
		}
		

		@Override
		public void onResumeControl() {
			super.onResumeControl();
			// A non-null parent means the pay centre is the view currently in the container; a
			// detached pay centre is not resumed.
			if(Pay.this.payCenter != null && Pay.this.payCenter.getParent() != null) {
				Pay.this.payCenter.onResume();
			}

			if(Pay.this.mainView != null) {
				Pay.this.mainView.onResume();
			}

		}

		@Override
		public void onWindowFocusChangedControl(boolean hasFocus) {
			super.onWindowFocusChangedControl(hasFocus);
			if(!this.focusHandled) {
				if(Pay.this.mainView != null) {
					Pay.this.mainView.onResume();
				}

				this.focusHandled = true;
			}

		}

		@Override
		public void onPauseControl() {
			super.onPauseControl();
			// Pausing happens only when the screen_orientation extra is true or absent (it
			// defaults to true).
			if(Pay.this.intent.getBooleanExtra("screen_orientation", true)) {
				if(Pay.this.payCenter != null && Pay.this.payCenter.getParent() != null) {
					Pay.this.payCenter.onPause();
				}

				if(Pay.this.mainView != null) {
					Pay.this.mainView.onPause();
				}
			}

		}

		@Override
		public void onDestroyControl() {
			super.onDestroyControl();
		}

		@Override
		public void onBackPressedControl() {
			// The activity's default back handling runs only when the attached pay centre's
			// onBackPressed() returns true. The pay list, if built, is told of the back press in
			// every case.
			if(Pay.this.payCenter != null && Pay.this.payCenter.getParent() != null && Pay.this.payCenter.onBackPressed()) {
				super.onBackPressedControl();
			}
			if(Pay.this.mainView != null) {
				Pay.this.mainView.onBackPressed();
			}
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
			PayLogger.log("Pay", new Object[]{"onActivityResult --> requestCode = ", Integer.valueOf(requestCode), ", resultCode = ", Integer.valueOf(resultCode)});
			// Results go to the attached pay centre if there is one, otherwise to the pay list,
			// never to both.
			if(Pay.this.payCenter != null && Pay.this.payCenter.getParent() != null) {
				Pay.this.payCenter.onActivityResult(requestCode, resultCode, data);
			} else if(Pay.this.mainView != null) {
				Pay.this.mainView.onActivityResult(requestCode, resultCode, data);
			}

		}

		@Override
		public void onNewIntentControl(Intent newIntent) {
			super.onNewIntentControl(newIntent);
			if(newIntent != null) {
				int actionCode = newIntent.getIntExtra("action_code", -1);
				// For either code, the pay flow is torn down the same way as after a failed token
				// check, and the login-expired notice reports the received code.
				if(actionCode == 4010201 || actionCode == 4009911) {
					PayStateManager.INSTANCE.reset();
					LoadingManager.INSTANCE.dismiss();
					if(PayDialog.getInstance() != null) {
						PayDialog.getInstance().dismiss();
					}

					if(Pay.this.mainView != null) {
						// This runs only when the pay list exists, but removeAllViews() also drops
						// an attached pay centre.
						Pay.this.container.removeAllViews();
					}

					Pay.this.showConfirmDialog(false, actionCode);
				}

			}
		}
	}

	/**
	 * The selected quick pay within its maximum, or 360bi alone, shows the pay list; anything
	 * else the pay centre with the order's amount.
	 */
	final void showPayPage() {
		if(this.isOnlyBiPayType() || this.isSelectedPayType(true) && this.isAmountValid()) {
			this.showPayList();
		} else {
			LoadingManager.INSTANCE.dismiss();
			// The pay centre's amount comes from the intent's amount extra, which the caller
			// supplied or a listener set.
			this.showPayCenter(true, ConvertUtils.parseAmount(this.intent.getStringExtra("amount")));
		}
	}

	/** Continuing after a cancelled amount dialog shows it again. */
	private void showAmountDialog() {
		if(this.payDialog != null && !this.payDialog.isShowing()) {
			this.payDialog.show();
		}
	}

	/**
	 * The token check runs only on a partner channel whose TokenChecker requires it. Otherwise,
	 * and when the check passes, control continues to startPay().
	 */
	final void checkQikuToken() {
		if(SdkConfig.isPartnerChannel() && TokenChecker.getInstance().isCheckRequired()) {
			PayLogger.log("Pay", new Object[]{"check qiku token before pay!"});
			TokenChecker.getInstance().check(this.activity, new TokenCheckListener() {
				@Override
				public void onResult(boolean valid) {
					PayLogger.log("Pay", new Object[]{"check qiku token res: ", Boolean.valueOf(valid)});
					if(valid) {
						Pay.this.startPay();
					} else {
						// An invalid token resets the pay state, closes the loading view and any
						// open dialog, and clears a shown pay list before showing the notice with
						// code 4010201.
						PayStateManager.INSTANCE.reset();
						LoadingManager.INSTANCE.dismiss();
						if(PayDialog.getInstance() != null) {
							PayDialog.getInstance().dismiss();
						}

						if(Pay.this.mainView != null) {
							Pay.this.container.removeAllViews();
						}

						Pay.this.showConfirmDialog(false, 4010201);
					}

				}

				@Override
				public void onError(int code, String message) {
					// On a check error the user sees the code and message, and the activity
					// receives the result built from 1 and finishes, without a confirmation
					// dialog.
					ToastUtils.show(Pay.this.activity, "校验奇酷token失败：" + code + " " + message);
					((CallbackExecutor)Pay.this.activity).execCallback(PayResultCode.build(1));
					Pay.this.activity.finish();
				}
			});
		} else {
			this.startPay();
		}

	}

	private void startPay() {
		// Selects BANK_QUICKPAY as payType when it is allowed. The prefetch below happens only
		// when that type was selected, the last used pay type is quick pay or unset, and the
		// amount is within the type's maximum.
		this.selectPayType(true);
		if(this.isSelectedPayType(true) && this.isQuickPay() && this.isAmountValid()) {
			if(PayPrefetcher.isPrefetched()) {
				PayLogger.log("Pay", new Object[]{"预取数据成功"});
				this.queryCoupons();
			} 
			else {
				PayLogger.log("Pay", new Object[]{"预取数据..."});
				LoadingManager.INSTANCE.show(this.activity, "正在打开支付,请稍候...");
				// The prefetch code and result are not examined. Once the loading view is
				// dismissed, the flow continues to queryCoupons() just as in the
				// already-prefetched case.
				PayPrefetcher.prefetch(this.activity, SdkConfig.getAppKey(), this.intent.getStringExtra("access_token"), "user_query", new BaseTask.Callback() {
					public void handleResult(int code, String message, PrefetchTask.Result result) {
						LoadingManager.INSTANCE.dismiss(new LoadingManager.Callback() {
							@Override
							public void onFinish(boolean finished) {
								PayLogger.log("Pay", new Object[]{"预取数据成功"});
								Pay.this.queryCoupons();
							}
						});
					}

					@Override
					public void onResult(int code, String message, Object result) {
						handleResult(code, message, (PrefetchTask.Result) result);
					}
				});
			}
		} else {
			this.queryCoupons();
		}
	}

	/**
	 * Whatever status or config comes back, the callback opens the pay centre with the given
	 * selectType and amount.
	 */
	private void requestActivityConfig(boolean selectType, long amount) {
		PayLogger.log("Pay", new Object[]{"获取活动配置"});
		this.activityConfigTask = new GetConfigTask(this.activity, new BaseTask.Callback() {
			public void handleResult(int status, String message, GetConfigTask.ConfigResult result) {
				PayLogger.log("Pay", new Object[]{"活动配置: ", Integer.valueOf(status), " ", message});
				Pay.this.showPayCenter(selectType, amount);
			}

			@Override
			public void onResult(int status, String message, Object result) {
				handleResult(status, message, (GetConfigTask.ConfigResult) result);
			}
		});
		this.activityConfigTask.execute(new String[]{SdkConfig.getAppKey(), SdkConfig.getUserToken(), "2"});
	}
	
	/**
	 * True when the last used pay type is BANK_QUICKPAY, in any letter case, or when none is
	 * stored (null or empty).
	 */
	private boolean isQuickPay() {
		String bankType = PayUtils.getLastPayType(this.activity);
		boolean isBankQuickPay = "BANK_QUICKPAY".equalsIgnoreCase(bankType);
		return isBankQuickPay || TextUtils.isEmpty(bankType);
	}

	/**
	 * Sets payType to the last loaded type named BANK_QUICKPAY (quickPay true) or 360bi (false),
	 * ignoring case, or to null. When the intent lists pay_type_definition entries, quick pay also
	 * needs BANK_QUICKPAY among them, while 360bi needs only to be in the loaded list. Example:
	 * loaded types [360bi, BANK_QUICKPAY] with definitions [360bi] and quickPay true give null.
	 */
	private void selectPayType(boolean quickPay) {
		this.payType = null;
		boolean foundQuickPay = false;
		boolean foundBiPay = false;
		Iterator iterator = PayDataLoader.getPayTypes(this.activity, this.intent).iterator();

		while(iterator.hasNext()) {
			PayType type = (PayType)iterator.next();
			String typeName = type.getType();
			if(quickPay && "BANK_QUICKPAY".equalsIgnoreCase(typeName)) {
				foundQuickPay = true;
				this.payType = type;
			} else if(!quickPay && "360bi".equalsIgnoreCase(typeName)) {
				foundBiPay = true;
				this.payType = type;
			}
		}

		String[] definitions = this.intent.getStringArrayExtra("pay_type_definition");
		if(definitions != null && definitions.length != 0) {
			boolean defined = false;
			int count = definitions.length;

			for(int index = 0; index < count; ++index) {
				String definition = definitions[index];
				if(quickPay && "BANK_QUICKPAY".equalsIgnoreCase(definition)) {
					defined = true;
				} else if(!quickPay && "360bi".equalsIgnoreCase(definition)) {
					defined = true;
				}
			}

			if(quickPay) {
				if(!foundQuickPay || !defined) {
					this.payType = null;
				}
			} else if(!foundBiPay) {
				this.payType = null;
			}
		} else {
			if(quickPay) {
				if(!foundQuickPay) {
					this.payType = null;
				}
			} else if(!foundBiPay) {
				this.payType = null;
			}

		}
	}

	/**
	 * Compares payType's name with the name for the mode; a null payType is never selected.
	 */
	private boolean isSelectedPayType(boolean quickPay) {
		boolean selected = true;
		if(quickPay) {
			if(this.payType == null || !"BANK_QUICKPAY".equalsIgnoreCase(this.payType.getType())) {
				selected = false;
			}
		} else if(this.payType == null || !"360bi".equalsIgnoreCase(this.payType.getType())) {
			selected = false;
		}
		return selected;
	}

	/**
	 * A null or empty pay type list shows a toast and finishes the activity, so callers check
	 * isFinishing() afterwards.
	 */
	private void checkPayAvailable() {
		List payTypes = PayDataLoader.getPayTypes(this.activity, this.intent);
		if(payTypes == null || payTypes.size() <= 0) {
			ToastUtils.show(this.activity, "该游戏不能支付");
			this.activity.finish();
		}
	}

	/**
	 * True only when pay_type_definition has exactly one entry and that entry is 360bi, in any
	 * letter case.
	 */
	private boolean isOnlyBiPayType() {
		String[] definitions = this.intent.getStringArrayExtra("pay_type_definition");
		return definitions != null && definitions.length == 1 && "360bi".equalsIgnoreCase(definitions[0]);
	}

	/**
	 * Compares the intent's parsed amount with the selected type's maximum; with no selected type
	 * the amount counts as invalid. Example: amount "100" gives true against a maximum of 5000 and
	 * false against 50.
	 */
	private boolean isAmountValid() {
		boolean valid = false;
		if(this.payType != null) {
			valid = ConvertUtils.parseAmount(this.intent.getStringExtra("amount")) <= this.payType.getMaxAmount();
		}
		return valid;
	}

	/**
	 * The loading view shown here stays until showPayList() or the pay-centre branch of
	 * showPayPage() dismisses it. Order: QueryCouponTask runs first; off a partner channel,
	 * CouponTask and then PayPasswordTask follow, and PayPasswordCallback calls showPayPage().
	 */
	private void queryCoupons() {
		LoadingManager.INSTANCE.show(this.activity, "正在进入...");
		(new QueryCouponTask(this.activity, new BaseTask.Callback() {
			public void handleResult(int code, String message, QueryCouponTask.Result result) {
				// A null result keeps the earlier coupon list, which is null on first use.
				if(result != null) {
					Pay.this.coupons = result.getCoupons();
					PayLogger.log("Pay", new Object[]{"QueryCouponTask get couponList.size:" + Pay.this.coupons.size()});
				}

				if(Pay.this.pendingTask != null) {
					Pay.this.pendingTask.cancel(true);
				}

				// A partner channel skips the coupon task and continues straight to showPayPage().
				if(!SdkConfig.isPartnerChannel()) {
					Pay.this.pendingTask = (new CouponTask(Pay.this.activity, new BaseTask.Callback() {
						public void handleResult(int code, String message, CouponTask.Result result) {
							PayLogger.log("Pay", new Object[]{"CouponTask coupons: ", result != null ? Integer.valueOf(result.count) : message});
							// The CouponTask outcome is only logged. The password query always
							// follows and replaces pendingTask.
							Pay.this.pendingTask = (new PayPasswordTask(Pay.this.activity, new PayPasswordCallback(Pay.this))).execute(new String[]{SdkConfig.getAppKey(), SdkConfig.getUserToken()});
						}

						@Override
						public void onResult(int code, String message, Object result) {
							handleResult(code, message, (CouponTask.Result) result);
						}
					})).execute(new String[]{SdkConfig.getAppKey(), SdkConfig.getUserToken()});
				} else {
					Pay.this.showPayPage();
				}
			}

			@Override
			public void onResult(int code, String message, Object result) {
				handleResult(code, message, (QueryCouponTask.Result) result);
			}
		})).execute(new String[]{SdkConfig.getAppKey(), SdkConfig.getUserToken(), "1", "1", "0"});
	}

	/**
	 * The pay centre is built once, with the coupons known at that moment, and the soft-input mode
	 * is set only then. Later calls only update the amount and reattach the view.
	 */
	private void showPayCenter(boolean selectType, long amount) {
		if(this.payCenter == null) {
			this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			this.payCenter = new PayCenter(this.activity, this.intent, this.coupons);
		}

		this.payCenter.setUserInputAmount(amount);

		this.container.removeAllViews();
		this.container.addView(this.payCenter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		QHStatDo.event("360sdk_go_pay_center", null);
		// Each display is reported with stat parameter "1"; the pay list uses "2".
		PayDataLoader.reportStat(this.activity, this.intent, PayStatParams.of("1"));
	}

	private void showPayList() {
		LoadingManager.INSTANCE.dismiss();
		if(this.mainView == null) {
			// Built once, so the payType selected at that time and the only-360bi flag stay fixed
			// in it.
			this.mainView = new PayMainView(this.activity, this.intent, this.payType, this.isOnlyBiPayType());
			boolean landscape = this.intent.getBooleanExtra("screen_orientation", true);
			// The orientation code follows the screen_orientation extra, which defaults to true.
			int orientation = landscape ? 65282 : 65281;
			this.mainView.setOrientation(orientation);
			this.mainView.setActionListener(new ActionListener() {
				@Override
				public void onAction(int actionCode, View view, Object ... args) {
					// This action switches from the pay list to the pay centre. The amount is the
					// first argument when it is a Long, otherwise 0. The centre is shown, without
					// selecting a type, after the activity config request returns.
					if(actionCode == 65286) {
						long amount = 0L;
						if(args != null && args.length >= 1 && args[0] instanceof Long) {
							amount = ((Long)args[0]).longValue();
						}

						Pay.this.requestActivityConfig(false, amount);
					}

				}
			});
		}
		
		if(this.payCenter != null) {
			// Focus is cleared on a pay centre that is about to be removed from the container.
			this.payCenter.clearFocus();
		}

		this.container.removeAllViews();
		// Unlike the pay centre's coupons, these are refreshed on every showing.
		this.mainView.setCoupons(this.coupons);
		this.container.addView(this.mainView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Two reports are made: one with no parameters, then one with "2".
		PayDataLoader.reportStat(this.activity, this.intent, null);
		PayDataLoader.reportStat(this.activity, this.intent, PayStatParams.of("2"));
		
	}

	/**
	 * With askExit true: an exit confirmation with exit and continue buttons. With false: a
	 * login-expired notice with one button. Both deliver actionCode through the activity callback
	 * and finish it. The dialog cannot be cancelled or dismissed by touch.
	 */
	final void showConfirmDialog(final boolean askExit, final int actionCode) {
		String msg;
		if(askExit) {
			msg = "您确定退出支付吗？";
		} else {
			msg = "登录已失效,请重新登录";
		}
		
		String buttonText;
		
		if(askExit) {
			buttonText = "退出";
		}else{
		    buttonText = "确定";
		}

		// A new dialog on each call, separate from the amount dialog held in payDialog.
		final PayDialog dialog = new PayDialog(this.activity);
		dialog.setStyle(0);
		if(askExit) {
			// Exit reports actionCode, which is -1 when the amount dialog was cancelled, and
			// finishes the activity.
			dialog.setLeftButton(buttonText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((CallbackExecutor)Pay.this.activity).execCallback(PayResultCode.build(actionCode));
					Pay.this.activity.finish();
				}
			}, new int[]{-1073741751, -1073741750});
			
			// Continue closes this dialog and shows the amount dialog again if it is not already
			// showing.
			dialog.setRightButton("继续支付", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					Pay.this.showAmountDialog();
				}
			}, -1073741749, -1073741748);
		}else{
			dialog.setRightButton(buttonText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((CallbackExecutor)Pay.this.activity).execCallback(PayResultCode.build(actionCode));
					Pay.this.activity.finish();
				}
			}, -1073741688, -1073741686);
		}

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout layout = dialog.createMessageView(msg, Gravity.CENTER);
		int width = ConvertUtils.dpToPx(this.activity, 300.0F);
		// 300dp wide.
		dialog.setContent(layout, width, FrameLayout.LayoutParams.WRAP_CONTENT);
		dialog.setBackgroundId(-1073741724);
		dialog.setCloseVisible(false);
		dialog.show();
		// If the dialog could not be shown the user cannot answer it. The result is therefore
		// reported at once, the activity is finished unless it is already finishing, and
		// DispatcherPay is released.
		if(dialog.isShowFailed()) {
			((CallbackExecutor)this.activity).execCallback(PayResultCode.build(actionCode));
			if(this.activity != null && !this.activity.isFinishing()) {
				this.activity.finish();
			}

			DispatcherPay.release();
		}

	}

	

}
