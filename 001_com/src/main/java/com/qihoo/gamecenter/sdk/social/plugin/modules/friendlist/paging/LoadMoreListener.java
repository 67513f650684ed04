package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.paging;

import android.widget.AbsListView;

/** Asks for the next page when scrolling stops with the list's last row on screen. */
public abstract class LoadMoreListener implements AbsListView.OnScrollListener {
	private final LoadMoreState state;

	public LoadMoreListener(LoadMoreState state) {
		this.state = state;
	}

	protected abstract void onLoadMore();

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		state.atEnd = total > 0 && first + visible >= total;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && state.atEnd) {
			onLoadMore();
		}
	}
}
