package com.zentero.qcoinpay.payview.page;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener bound to a PassWordPage: the view shows the first drawable while pressed and the
 * second one after release.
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
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			v.setBackground(firstDrawable);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			v.setBackground(secondDrawable);
		}
		// The touch is not consumed, so the click still fires.
		return false;
	}
}
