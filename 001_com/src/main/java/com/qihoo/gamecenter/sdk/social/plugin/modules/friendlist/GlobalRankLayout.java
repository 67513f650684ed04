/*
 * The global rank tab's views, built with the friend tab's shared helpers and ids in the 2000xxxx
 * range. Unlike the friend tab, its list container has no empty-state text, only the list and its
 * loading view.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist;

import android.content.Context;
import android.view.View;

import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls.OnlineGlobalLoadingView;

/** The global rank tab's views. */
public class GlobalRankLayout {
	public static final int LIST = 20000040;
	public static final int LOADING = 20000042;

	public static class Builder {
		public static View createRankBar(Context context) {
			return FriendRankLayout.Builder.label(context, 20000062);
		}

		public static View createListContainer(Context context) {
			return FriendRankLayout.Builder.container(context, LIST, new OnlineGlobalLoadingView(context), LOADING);
		}

		public static View createFooter(Context context) {
			return FriendRankLayout.Builder.footer(context, 20000030, 20000033, 20000034);
		}
	}
}
