package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist;

import org.json.JSONObject;

/** One row of a rank list; rank is set by the screen, counting on across pages. */
public class RankItem {
	public int rank;
	public String userId;
	public String nick;
	public long score;

	RankItem(JSONObject json) {
		userId = json.optString("qid");
		nick = json.optString("nick");
		score = json.optLong("score");
	}
}
