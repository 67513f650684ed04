/*
 * Holds at most one progress dialog: show dismisses any open one before opening the new one, and
 * dismiss(Callback) always reports true once it has closed.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog of the pay screen.
 */
public enum LoadingManager {
	INSTANCE;

	public interface Callback {
		void onFinish(boolean finished);
	}

	private ProgressDialog dialog;

	public void show(Activity activity, String text) {
		dismiss();
		dialog = ProgressDialog.show(activity, null, text);
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void dismiss(Callback callback) {
		dismiss();
		callback.onFinish(true);
	}
}
