/*
 * A centred white text view with two states. showLoading makes it unclickable and showNetworkError
 * makes it clickable. A tap reaches the retry listener only in the clickable state.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Covers a list while it loads; after a network error a click retries. */
public class OnlineLoadingView extends TextView {
	public interface OnRetryListener {
		void onRetry();
	}

	private OnRetryListener retryListener;

	public OnlineLoadingView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		setTextColor(Color.parseColor("#666666"));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// It switches back to loading before calling onRetry, so further taps are ignored
				// until showNetworkError runs again.
				if (isClickable() && retryListener != null) {
					showLoading();
					retryListener.onRetry();
				}
			}
		});
		// Starts in the loading state, so a new view is visible and ignores taps until an error is
		// shown.
		showLoading();
	}

	public void setOnRetryListener(OnRetryListener listener) {
		retryListener = listener;
	}

	public void showLoading() {
		setVisibility(VISIBLE);
		setText("\u6b63\u5728\u52a0\u8f7d\u2026");
		setClickable(false);
	}

	public void showNetworkError() {
		setVisibility(VISIBLE);
		setText("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u70b9\u51fb\u91cd\u8bd5");
		setClickable(true);
	}
}
