package com.qihoo.gamecenter.sdk.support.bbs.task;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.task.SignedQueryTask;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;

/** Queries the game's forum; the callback gets the answer text ("content" holds forum_url), null when none. */
public class QueryForumTask extends SignedQueryTask {
	/** appKey null means this game's. */
	public QueryForumTask(Context context, String appKey) {
		super(context, "https://support.example/forum/query.json?", appKey != null ? appKey : AppUtils.getAppKey(context));
	}
}
