/*
 * Builds a vertical layout with a row of preset yuan buttons above a numeric field. Each button
 * writes its amount into the field, and the field's editor actions are passed to the action
 * listener. getEditPayAmount reads whatever the field holds and converts yuan to fen.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.pay.utils.ActionListener;

/**
 * Amount buttons (yuan) that fill an amount field; finishing the field's input tells the action
 * listener.
 */
public class PayAmountSelectorGrid extends LinearLayout {
	/**
	 * Preset amounts in yuan, one button each, in a single row.
	 */
	private static final int[] AMOUNTS = {10, 30, 50, 100};
	private final EditText edit;
	private ActionListener listener;

	public PayAmountSelectorGrid(Context context) {
		super(context);
		setOrientation(VERTICAL);
		edit = new EditText(context);
		edit.setHint("其他金额(元)");
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (listener != null) {
					listener.onAction(actionId, view);
				}
				// Marks the action consumed only when a listener received it; without one, the
				// default editor handling runs.
				return listener != null;
			}
		});
		LinearLayout row = new LinearLayout(context);
		for (final int yuan : AMOUNTS) {
			Button button = new Button(context);
			button.setText(yuan + "元");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					edit.setText(String.valueOf(yuan));
				}
			});
			row.addView(button);
		}
		addView(row);
		addView(edit);
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	/** The amount picked or entered, in fen; 0 when there is none. */
	public int getEditPayAmount() {
		try {
			// Yuan times 100: entering 30 gives 3000 fen. Empty or non-integer text throws
			// NumberFormatException and yields 0.
			return Integer.parseInt(edit.getText().toString().trim()) * 100;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
