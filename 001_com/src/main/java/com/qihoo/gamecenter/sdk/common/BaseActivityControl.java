/*
 * Base for a screen's logic inside ContainerActivity. The constructor keeps the host as an
 * Activity and registers itself with setControl. Each hook does nothing, except back, which
 * finishes the activity.
 */
package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;

/**
 * A screen's part of the host activity's lifecycle. Creating one attaches it to its host.
 */
public abstract class BaseActivityControl {
	protected Activity activity;

	/**
	 * host must be a ContainerActivity; any other DispatchHost throws ClassCastException on the
	 * cast below.
	 */
	public BaseActivityControl(DispatchHost host) {
		this.activity = (Activity) host;
		((ContainerActivity) host).setControl(this);
	}

	public void onCreateControl(Bundle savedInstanceState) {
	}

	public void onResumeControl() {
	}

	public void onRestartControl() {
	}

	public void onWindowFocusChangedControl(boolean hasFocus) {
	}

	public void onPauseControl() {
	}

	public void onDestroyControl() {
	}

	public void onBackPressedControl() {
		activity.finish();
	}

	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntentControl(Intent intent) {
	}
}
