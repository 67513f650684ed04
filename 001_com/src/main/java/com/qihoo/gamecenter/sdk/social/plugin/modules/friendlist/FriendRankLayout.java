/*
 * Builds the friend rank tab's views in code and gives each part a fixed numeric id, so the screen
 * can find it later. The friend and global tabs share the package-level helpers label, container
 * and footer; each tab passes in its own ids.
 */
package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.controls.OnlineLoadingView;
import com.qihoo.gamecenter.sdk.social.plugin.utils.Dimens;
import com.qihoo.gamecenter.sdk.social.plugin.utils.SdkUtils;

/** The friend rank tab's views. */
public class FriendRankLayout {
	/**
	 * These ids are in the 1000xxxx range, separate from the global tab's 2000xxxx ids.
	 */
	public static final int LIST = 10000040;
	public static final int EMPTY = 10000041;
	public static final int LOADING = 10000042;

	public static class Builder {
		public static View createCountdownBar(Context context) {
			return label(context, 10000075);
		}

		public static View createListContainer(Context context) {
			// The loading view is added after the list, so it draws over the list until it is
			// hidden.
			View container = container(context, LIST, new OnlineLoadingView(context), LOADING);
			TextView empty = label(context, EMPTY);
			empty.setText("\u767b\u5f55\u540e\u5373\u53ef\u67e5\u770b\u597d\u53cb\u6392\u884c");
			// The white background lets the text cover the list and loading view when it is shown.
			empty.setBackgroundColor(Color.WHITE);
			empty.setVisibility(View.GONE);
			((FrameLayout) container).addView(empty);
			return container;
		}

		public static View createFooter(Context context) {
			return footer(context, 10000030, 10000033, 10000034);
		}

		public static View createHelpBar(Context context) {
			FrameLayout bar = new FrameLayout(context);
			ImageView help = new ImageView(context);
			help.setId(10000072);
			help.setImageDrawable(new ColorDrawable(Color.WHITE));
			// The icon size and margin are converted from dp, so the icon keeps its physical size
			// at every screen density.
			int size = SdkUtils.dip2px(context, 24.0F);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
			params.rightMargin = SdkUtils.dip2px(context, 12.0F);
			bar.addView(help, params);
			return bar;
		}

		/** A centred text filling its parent, with the id. */
		static TextView label(Context context, int id) {
			TextView text = new TextView(context);
			text.setId(id);
			text.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			text.setGravity(Gravity.CENTER);
			// Text size is set in dip rather than sp, so it ignores the user's font scale.
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.textSizeNormal);
			text.setTextColor(Color.parseColor("#666666"));
			return text;
		}

		/** The list under its loading view. */
		static View container(Context context, int listId, OnlineLoadingView loading, int loadingId) {
			// The list and the loading view both fill the container. The loading view is added
			// second, so it covers the list while visible.
			FrameLayout container = new FrameLayout(context);
			ListView list = new ListView(context);
			list.setId(listId);
			container.addView(list, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			loading.setId(loadingId);
			container.addView(loading, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			return container;
		}

		/** The "more" row: a loading text and a "load more" text; click id clickId. */
		static View footer(Context context, int loadingId, int moreId, int clickId) {
			LinearLayout footer = new LinearLayout(context);
			// The id goes on the row itself, so the screen finds the whole row, not one of its
			// texts, under clickId.
			footer.setId(clickId);
			footer.setGravity(Gravity.CENTER);
			footer.setMinimumHeight(SdkUtils.dip2px(context, 44.0F));
			TextView loading = label(context, loadingId);
			loading.setText("\u6b63\u5728\u52a0\u8f7d\u2026");
			// Both texts start visible side by side; nothing here hides either one.
			footer.addView(loading);
			TextView more = label(context, moreId);
			more.setText("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a");
			footer.addView(more);
			return footer;
		}
	}
}
