package com.zentero.qcoinpay.payview.page;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener bound to a PassWordPage. It holds two drawables handed in by the caller, and its
 * touch handling is native.
 */
class PassWordTouchListener implements View.OnTouchListener {
	final PassWordPage page;
	private final Drawable firstDrawable;
	private final Drawable secondDrawable;

	PassWordTouchListener(PassWordPage it, Drawable l, Drawable r) {
		page = it;
		firstDrawable = l;
		secondDrawable = r;
	}

	@Override
	public native boolean onTouch(View v, MotionEvent event);
}
