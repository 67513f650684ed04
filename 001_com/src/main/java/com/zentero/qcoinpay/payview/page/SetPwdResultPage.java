/*
 * Shows the password-set success screen: a title and a done button in a scrollable column under a
 * title bar. The content is rebuilt only when the orientation actually changes between portrait
 * and landscape, and any orientation other than landscape is treated as portrait. The done button,
 * the title bar back button and onExit all end in exitHandler.handleExit. scrollToTop scrolls the
 * done button into view.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.ClickListener;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.callback.ExitCallback;
import com.zentero.qcoinpay.common.CommonStrings;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.utils.LayoutUtils;

public class SetPwdResultPage extends BasePage {

	private static final String TAG = "MimaSetResultPage";

	private CustomScrollView scrollView;
	private RelativeLayout scrollContent;

	private RelativeLayout bodyLayout;

	private ImageView statusImage;

	/**
	 * Package-visible so SetPwdExitAction can call handleExit() through
	 * the page.
	 */
	ExitCallback exitHandler;

	private TextView titleText;
	private TextView backText;

	public SetPwdResultPage(Activity activity, ExitCallback exitHandlerNew) {
		super(activity);

		exitHandler = exitHandlerNew;

		initPage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zentero.qcoinpay.BasePage#initContentViews(android.widget.RelativeLayout,
	 * android.content.res.Configuration)
	 */
	@Override
	public void initContentViews(RelativeLayout layout, Configuration newConfig) {
		scrollView = new CustomScrollView(activity);
		layout.addView(scrollView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		scrollContent = new RelativeLayout(activity);
		scrollView.addView(scrollContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Builds the first arrangement through the same path a rotation uses.
		onConfigurationChanged(newConfig);
	}

	/**
	 * 更新横竖屏view
	 * 
	 * @param newOrientation
	 */
	private void updateViewByDirection(String newOrientation) {
		// Only the two known markers are accepted; anything else is logged and changes nothing.
		if (!"IS_PORT".equals(newOrientation) && !"IS_LAND".equals(newOrientation)) {
			LogUtil.e(TAG, "illegal param for updateViewByDirection!");
			return;
		}
		// 如果横竖屏没有发生变化
		if (newOrientation.equals(direction)) {
			return;
		}
		direction = newOrientation;
		// The old views are dropped before build makes new ones, so titleText and backText always
		// refer to the views now shown.
		scrollContent.removeAllViews();
		if ("IS_PORT".equals(direction)) {
			buildPortrait();
		} else {
			buildLandscape();
		}
	}

	private void buildPortrait() {
		build(false, new SetPwdExitAction(this));
	}

	private void buildLandscape() {
		build(true, new SetPwdExitAction(this));
	}

	private void build(boolean land, ClickListener exitAction) {
		titleText = LayoutUtils.label(activity, "支付密码设置成功");
		backText = LayoutUtils.button(activity, "完成");
		backText.setOnClickListener(exitAction);
		LayoutUtils.column(activity, scrollContent, land, titleText, backText);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zentero.qcoinpay.BasePage#createTitleBar()
	 */
	@Override
	protected TitleBar createTitleBar() {
		LogUtil.d(TAG, "enter initTileBar.");
		TitleBar titleBar = new TitleBar(activity, null);
		titleBar.setTitle(CommonStrings
				.getString(CommonStrings.ResourceKey.set_mobile_pwd));
		titleBar.setId(LayoutUtils.generateViewId());
		titleBar.setBackListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				// The back path hides the soft keyboard before exiting; the done button and onExit
				// do not.
				LayoutUtils.hideSoftKeyboard(activity);
				exitHandler.handleExit();
			}
		});
		return titleBar;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			updateViewByDirection("IS_PORT");
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateViewByDirection("IS_LAND");
		} else {
			// Undefined or square orientations fall back to the portrait arrangement.
			updateViewByDirection("IS_PORT");
		}
	}

	@Override
	protected void onExit() {
		exitHandler.handleExit();
	}

	/**
	 * 让界面有点击返回区域显示
	 */
	public void scrollToTop() {
		DisplayMetrics sysMetrics = activity.getResources().getDisplayMetrics();
		int screenH = sysMetrics.heightPixels
				- LayoutUtils.getStatusBarHeight(activity);
		// How far the done button, plus 45dp of margin, reaches below the visible screen: a bottom
		// of 1800, 45dp at density 3 = 135, a height of 150 and a usable height of 1920 - 72 =
		// 1848 give 237.
		int up = backText.getBottom()
				+ LayoutUtils.dpToPx(activity, 45) + backText.getHeight()
				- screenH;

		LogUtil.d(TAG, "scrollToTop up : " + up);
		LogUtil.d(TAG, "scrollToTop mBack.getBottom() : " + backText.getBottom());
		LogUtil.d(TAG, "scrollToTop mBack.getHeight() : " + backText.getHeight());

		// Scrolls only when the button extends past the screen; zero or a negative value needs no
		// scroll.
		if (up > 0) {
			LayoutUtils.scrollBy(activity, scrollView, up, 500);
		}
	}

}
