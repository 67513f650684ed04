package com.qihoo.gamecenter.sdk.support.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** One loading dialog at a time; its listener hears when it goes away. */
public enum LoadingDialog {
	INSTANCE;

	/** finished is false when the dialog went by a cancel or a newer dialog. */
	public interface OnDismissListener {
		void onDismiss(boolean finished);
	}

	private ProgressDialog dialog;
	private OnDismissListener listener;

	public LoadingDialog show(Context context, String message, boolean cancelable) {
		dismiss(false);
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dismiss(false);
			}
		});
		dialog.show();
		return this;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		this.listener = listener;
	}

	public void dismiss(boolean finished) {
		OnDismissListener l = listener;
		listener = null;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (l != null) {
			l.onDismiss(finished);
		}
	}
}
