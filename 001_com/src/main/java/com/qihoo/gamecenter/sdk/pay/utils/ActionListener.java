/*
 * A listener that reports a numbered action together with its view and any extra arguments.
 */
package com.qihoo.gamecenter.sdk.pay.utils;

import android.view.View;

public interface ActionListener {
	void onAction(int action, View view, Object... args);
}
