package com.qihoo.gamecenter.sdk.social.plugin.modules.friendlist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of a rank list with the reset countdown, the user's rank ("0": unranked) and invite count. */
public class RankResult {
	public final List<RankItem> items = new ArrayList<RankItem>();
	public String countdown;
	public String rank;
	public int inviteCount;
	public boolean hasMore;

	/** From the response and its rows in the form {"data":[...]}; throws with errmsg unless errno is 0. */
	public static RankResult parse(String json, String rows) throws JSONException {
		JSONObject response = new JSONObject(json);
		if (response.optInt("errno", -1) != 0) {
			throw new JSONException(response.optString("errmsg"));
		}
		JSONObject data = response.getJSONObject("data");
		RankResult result = new RankResult();
		result.countdown = data.optString("countdown");
		result.rank = data.optString("rank");
		result.inviteCount = data.optInt("invite_count");
		result.hasMore = data.optBoolean("has_more");
		JSONArray all = new JSONObject(rows).getJSONArray("data");
		for (int i = 0; i < all.length(); i++) {
			result.items.add(new RankItem(all.getJSONObject(i)));
		}
		return result;
	}
}
