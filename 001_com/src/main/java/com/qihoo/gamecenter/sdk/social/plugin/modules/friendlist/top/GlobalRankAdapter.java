package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist.top;

import android.content.Context;

/** The global list's rows, with the invite count the rank server reported. */
public class GlobalRankAdapter extends FriendRankAdapter {
	private int inviteCount;

	public GlobalRankAdapter(Context context) {
		super(context);
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int count) {
		inviteCount = count;
	}
}
