package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist;

/** What the leaderboard keeps between its page loads. */
public class RankSession {
	/** The next page of each list: [0] friends, [1] global. */
	public static class ResultHolder {
		public final int[] nextPage = new int[2];

		public void release() {
			nextPage[0] = 0;
			nextPage[1] = 0;
		}
	}
}
