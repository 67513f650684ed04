package com.qihoo.gamecenter.sdk.pay.utils;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.stat.StatReporter;
import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;
import com.qihoo.gamecenter.sdk.pay.PayType;
import com.qihoo.gamecenter.sdk.pay.task.GetPayTypeTask;
import com.qihoo.gamecenter.sdk.pay.util.PayTypeCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayDataLoader {
	/**
	 * The game's pay types from the pay-type list (GetPayTypeTask, waited for). An answer without
	 * data means the list last fetched is current. Empty when none can be read.
	 */
	public static List<PayType> getPayTypes(Activity activity, Intent intent) {
		List<PayType> types = new ArrayList<PayType>();
		try {
			JSONObject answer = new JSONObject((String) new GetPayTypeTask(activity, intent).execute(new String[]{"1"}).get());
			JSONArray list = answer.optJSONArray("data");
			if (list != null) {
				PrefUtils.get(activity).edit().putString("pay_types", list.toString()).apply();
				PayTypeCache.setLastModified(activity, answer.optLong("last_modified"));
			} else {
				list = new JSONArray(PrefUtils.get(activity).getString("pay_types", "[]"));
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject type = list.getJSONObject(i);
				types.add(new PayType(type.getString("type"), type.optLong("max_amount", Long.MAX_VALUE)));
			}
		} catch (Exception e) {
			PayLogger.log("PayDataLoader", "pay types: ", e);
		}
		return types;
	}

	/** Reports the pay screen's step (none: "0") with the order's amount. */
	public static void reportStat(Activity activity, Intent intent, PayStatParams params) {
		HashMap<String, String> stat = StatReporter.toParams(params == null ? "0" : params.step);
		stat.put("amount", intent.getStringExtra("amount"));
		StatReporter.report(activity, "360sdk_pay_step", stat);
	}
}
