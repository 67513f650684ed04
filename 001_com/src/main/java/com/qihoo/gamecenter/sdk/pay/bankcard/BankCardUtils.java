package com.qihoo.gamecenter.sdk.pay.bankcard;

import android.content.Context;

/**
 * The public builders all go through buildInfo and pass null for the fields they leave out.
 */
public class BankCardUtils {
	public static String buildBaseInfo(Context context, boolean disableToken) {
		return null;
	}

	public static String buildDefaultInfo(Context context) {
		// The token is not disabled on this path.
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
		// This is the only builder that passes disableToken as true.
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
		return null;
	}
}
