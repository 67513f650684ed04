/*
 * Gives the global list its own loading-view type, which behaves exactly like OnlineLoadingView.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls;

import android.content.Context;

/** The global list's loading view. */
public class OnlineGlobalLoadingView extends OnlineLoadingView {
	public OnlineGlobalLoadingView(Context context) {
		super(context);
	}
}
