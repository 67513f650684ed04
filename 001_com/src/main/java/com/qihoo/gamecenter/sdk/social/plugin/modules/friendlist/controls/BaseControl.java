/*
 * Base class for the social screens. onCreateControl calls initData, then builds a 48dp title bar
 * with a back text, a stretching title and a header slot. It places the subclass's createView
 * below the bar to fill the rest and makes the result the activity's content. onDestroyControl
 * calls releaseData. setTitle and setHeaderView work only after onCreateControl has built the bar.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.DispatchHost;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SdkUtils;

/** A social screen: a title bar (back button, title, header view) over the content createView builds. */
public abstract class BaseControl extends BaseActivityControl {
	protected Intent intent;
	private TextView titleView;
	private FrameLayout headerView;

	public BaseControl(DispatchHost host, Intent intent) {
		super(host);
		this.intent = intent;
	}

	protected abstract View createView(Context context);

	protected void initData() {
	}

	protected void releaseData() {
	}

	/** The title bar's back button. */
	protected void onFinish() {
		// Override this to change what the back text does; by default it closes the activity.
		activity.finish();
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		// Runs before createView, so subclasses can prepare the data their view needs.
		initData();
		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#ff7e00"));
		TextView back = new TextView(activity);
		back.setText("\u3008");
		back.setTextColor(Color.WHITE);
		back.setPadding(SdkUtils.dip2px(activity, 12.0F), 0, SdkUtils.dip2px(activity, 12.0F), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFinish();
			}
		});
		bar.addView(back);
		titleView = new TextView(activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
		// A width of 0 with weight 1 lets the title take all the space the back text and header
		// slot leave.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		headerView = new FrameLayout(activity);
		bar.addView(headerView);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SdkUtils.dip2px(activity, 48.0F)));
		// Height 0 with weight 1 lets the content fill whatever the 48dp bar leaves.
		root.addView(createView(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		// Replaces the activity's whole content with this screen.
		activity.setContentView(root);
	}

	@Override
	public void onDestroyControl() {
		releaseData();
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/** Shows the view at the right end of the title bar. */
	public void setHeaderView(View view) {
		// The slot is cleared first, so it holds at most one view.
		headerView.removeAllViews();
		headerView.addView(view);
	}
}
