/*
 * Builds a dialog in code with a close mark, a replaceable content area and a button row stacked
 * vertically, and records each new dialog in a static field that getInstance returns. Left buttons
 * are inserted at index 0 of the row and right buttons are appended, each with weight 1 so they
 * share the width. Backgrounds are drawn shapes whose colour is derived from the resource id, not
 * loaded images. show catches a RuntimeException and records it in showFailed, which callers read
 * through isShowFailed after showing.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pay screen's dialog: a close mark, a content view and a row of buttons. getInstance() is
 * the last one made.
 */
public class PayDialog extends Dialog {
	private static PayDialog instance;
	private final LinearLayout root;
	private final FrameLayout content;
	private final LinearLayout buttons;
	private final TextView close;
	/**
	 * True after the last show threw, false after one that returned.
	 */
	private boolean showFailed;

	public PayDialog(Activity activity) {
		super(activity);
		// Set in the constructor, so getInstance returns the most recently created dialog even
		// after it is dismissed.
		instance = this;
		// requestWindowFeature must come before setContentView, which runs at the end of the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		close = new TextView(activity);
		close.setText("×");
		close.setGravity(Gravity.END);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// cancel rather than dismiss, so a cancel listener set by a caller also runs.
				cancel();
			}
		});
		content = new FrameLayout(activity);
		buttons = new LinearLayout(activity);
		root.addView(close);
		root.addView(content);
		root.addView(buttons);
		setContentView(root);
	}

	public static PayDialog getInstance() {
		return instance;
	}

	/** Style 0 centres the dialog; any other sits it at the bottom. */
	public void setStyle(int style) {
		getWindow().setGravity(style == 0 ? Gravity.CENTER : Gravity.BOTTOM);
	}

	/** backgroundIds: the button's normal image, then its pressed one. */
	public void setLeftButton(String text, View.OnClickListener listener, int... backgroundIds) {
		// Index 0 puts the button before any already in the row; with two left buttons, the later
		// one ends up leftmost.
		buttons.addView(button(text, listener, backgroundIds), 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	public void setRightButton(String text, View.OnClickListener listener, int... backgroundIds) {
		buttons.addView(button(text, listener, backgroundIds), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	private Button button(String text, View.OnClickListener listener, int[] ids) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		StateListDrawable background = new StateListDrawable();
		// The pressed state is added first because StateListDrawable picks the first matching
		// state, and the empty state matches everything. At least one id is needed; with a single
		// id, both states use it.
		background.addState(new int[]{android.R.attr.state_pressed}, placeholder(ids[ids.length - 1]));
		background.addState(new int[0], placeholder(ids[0]));
		button.setBackground(background);
		return button;
	}

	public LinearLayout createMessageView(String message, int gravity) {
		LinearLayout layout = new LinearLayout(getContext());
		TextView text = new TextView(getContext());
		text.setText(message);
		text.setGravity(gravity);
		layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	public void setContent(View view, int width, int height) {
		// Replaces earlier content, so the area holds one view at a time.
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(width, height));
	}

	public void setBackgroundId(int id) {
		root.setBackground(placeholder(id));
	}

	public void setCloseVisible(boolean visible) {
		close.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** A dialog that cannot be shown (its activity is gone) is marked, not thrown. */
	@Override
	public void show() {
		try {
			super.show();
			// A later successful show clears the flag.
			showFailed = false;
		} catch (RuntimeException e) {
			showFailed = true;
		}
	}

	public boolean isShowFailed() {
		return showFailed;
	}

	/** The placeholder image of a numeric resource id: a light rounded shape whose colour follows the id. */
	private static Drawable placeholder(int id) {
		GradientDrawable shape = new GradientDrawable();
		// OR with 0xFF808080 forces full alpha and sets the top bit of each channel, so every
		// colour is light; the id times a fixed constant, shifted right by 8 unsigned, varies the
		// rest. Example: id 0 gives 0xFF808080, and id 1 gives 0x009E3779 OR 0xFF808080 =
		// 0xFF9EB7F9.
		shape.setColor(0xFF808080 | (id * 0x9E3779B1 >>> 8));
		shape.setCornerRadius(8);
		return shape;
	}
}
