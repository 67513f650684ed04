package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.DispatchHost;

/** A BaseControl whose content is createView and whose back button finishes through finishSettings. */
public abstract class ModuleControl extends BaseControl {
	public ModuleControl(DispatchHost host, Intent intent) {
		super(host, intent);
	}

	protected abstract View createView(Context context);

	@Override
	protected View a(Context context) {
		return createView(context);
	}

	@Override
	protected void onFinish() {
		finishSettings();
	}

	public void finishSettings() {
		super.onFinish();
	}
}
