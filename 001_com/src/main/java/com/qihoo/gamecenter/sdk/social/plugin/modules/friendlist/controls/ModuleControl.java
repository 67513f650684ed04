/*
 * Routes every finish through the public finishSettings, so a subclass that overrides
 * finishSettings also changes what onFinish does before BaseControl's own finish runs.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.DispatchHost;

/** A BaseControl whose back button finishes through finishSettings. */
public abstract class ModuleControl extends BaseControl {
	public ModuleControl(DispatchHost host, Intent intent) {
		super(host, intent);
	}

	@Override
	protected void onFinish() {
		finishSettings();
	}

	public void finishSettings() {
		super.onFinish();
	}
}
