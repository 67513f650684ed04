package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.paging;

/** Whether a list's last row is on screen. */
public class LoadMoreState {
	boolean atEnd;
}
