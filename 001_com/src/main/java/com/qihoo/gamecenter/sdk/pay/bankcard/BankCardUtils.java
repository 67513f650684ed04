/*
 * Builds JSON request strings for bank card calls. Every builder starts from baseInfo, which holds
 * the app key, the user id and, unless disabled, the token. buildInfo then adds each non-null card
 * value under a fixed key. The public variants differ only in which values they pass; among the
 * buildInfo wrappers, only buildSignedInfo leaves the token out.
 */
package com.qihoo.gamecenter.sdk.pay.bankcard;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.config.SdkConfig;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;

import org.json.JSONObject;

public class BankCardUtils {
	public static String buildBaseInfo(Context context, boolean disableToken) {
		return baseInfo(context, disableToken).toString();
	}

	// The app, the user and (unless disabled) the user's token
	private static JSONObject baseInfo(Context context, boolean disableToken) {
		JSONObject info = new JSONObject();
		try {
			info.put("app_key", AppUtils.getAppKey(context));
			// putOpt skips null values, so a missing user id or token leaves its key out instead
			// of writing null.
			info.putOpt("qid", AccountInfo.getQihooUserId());
			if (!disableToken) {
				info.putOpt("token", SdkConfig.getUserToken());
			}
		} catch (Exception e) {
		}
		return info;
	}

	public static String buildDefaultInfo(Context context) {
		return buildBaseInfo(context, false);
	}

	public static String buildBasicInfo(Context context) {
		return buildInfo(context, null, null, null, null, null, null, null,
				null, null, null, null, false);
	}

	public static String buildInfoWithIds(Context context, String bindId,
			String bankType) {
		return buildInfo(context, bindId, null, null, null, null, null, null,
				null, null, bankType, null, false);
	}

	public static String buildSignedInfo(Context context, String bindId,
			String cardNo, String cardPhone) {
		return buildInfo(context, bindId, cardNo, null, null, cardPhone, null,
				null, null, null, null, null, true);
	}

	public static String buildFullInfo(Context context, String bindId,
			String cardNo, String accName, String idNo, String cardPhone,
			String cardPinCode, String cardExpire, String cvv2, String bank,
			String bankType, String cardType) {
		return buildInfo(context, bindId, cardNo, accName, idNo, cardPhone,
				cardPinCode, cardExpire, cvv2, bank, bankType, cardType, false);
	}

	private static String buildInfo(Context context, String bindId,
			String cardNo, String accName, String idNo, String cardPhone,
			String cardPinCode, String cardExpire, String cvv2, String bank,
			String bankType, String cardType, boolean disableToken) {
		JSONObject info = baseInfo(context, disableToken);
		// values and names are parallel arrays: entry i of one pairs with entry i of the other, so
		// a new field must be inserted at the same position in both.
		String[] values = { bindId, cardNo, accName, idNo, cardPhone,
				cardPinCode, cardExpire, cvv2, bank, bankType, cardType };
		// The card fields go under their ui_fields names; null ones are left out
		String[] names = { "bindid", "card_no", "accname", "idno", "card_phone",
				"card_pwd", "card_expire", "cvv2", "bank", "banktype", "cardtype" };
		try {
			for (int i = 0; i < names.length; i++) {
				info.putOpt(names[i], values[i]);
			}
		} catch (Exception e) {
		}
		return info.toString();
	}
}
