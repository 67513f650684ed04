/*
 * Holds one bound bank card as parsed from a server JSON object, plus the card entry fields the UI
 * should ask for. fromJson is the entry point. It rejects objects that lack a bind id or last
 * digits, copies each key through the matching setter with fallback values for the limits, and
 * filters ui_fields against cardFieldNames through setUiFields. The other getters and setters only
 * store and return values, and toString prints the fields that are not card number or phone.
 */
package com.qihoo.gamecenter.sdk.pay.bankcard;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardInfo {
	/**
	 * Serves as both the whitelist and the output order for setUiFields; the same names are the
	 * keys BankCardUtils writes for entered card values.
	 */
	public static final String[] cardFieldNames = { "card_no", "accname",
			"idno", "card_phone", "card_pwd", "card_expire", "cvv2" };

	private String cardLastNo;

	private String bindId;

	private String bank;

	private String bankType;

	private int active;

	private String cardType;

	private String channelType;

	private long limit;

	/**
	 * Starts at Long.MAX_VALUE, so a card whose maximum was never set puts no cap on the amount;
	 * fromJson never sets it.
	 */
	private long maxAmount = Long.MAX_VALUE;

	private String cardNo;

	private int highRisk;

	private long monthLimit;

	private String[] uiFields;

	private long dayLimit;

	private String subBankCode;

	private String cardPhone;

	public long getLimit() {
		return this.limit;
	}

	public void setHighRisk(int highRisk) {
		this.highRisk = highRisk;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setSubBankCode(String subBankCode) {
		this.subBankCode = subBankCode;
	}

	// Keeps only the known card fields, in the order of cardFieldNames
	public void setUiFields(JSONArray fields) {
		if (fields != null) {
			String[] fieldTmps = new String[fields.length()];
			for (int i = 0; i < fields.length(); ++i) {
				fieldTmps[i] = fields.optString(i);
			}

			// The result keeps the input length, so unknown names leave trailing null slots:
			// ["cvv2","foo","card_no"] gives ["card_no","cvv2",null]. A name repeated in the input
			// is copied once per occurrence.
			this.uiFields = new String[fields.length()];
			int index = 0;
			for (int i = 0; i < cardFieldNames.length; ++i) {
				for (int j = 0; j < fieldTmps.length; ++j) {
					if (cardFieldNames[i].equals(fieldTmps[j])) {
						this.uiFields[(index++)] = cardFieldNames[i];
					}
				}
			}
		}
	}

	public long getMonthLimit() {
		return this.monthLimit;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setDayLimit(long dayLimit) {
		this.dayLimit = dayLimit;
	}

	public void setCardPhone(String cardPhone) {
		this.cardPhone = cardPhone;
	}

	public String getSubBankCode() {
		return this.subBankCode;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public void setMonthLimit(long monthLimit) {
		this.monthLimit = monthLimit;
	}

	public String[] getUiFields() {
		return this.uiFields;
	}

	public void setCardLastNo(String cardLastNo) {
		this.cardLastNo = cardLastNo;
	}

	public void setMaxAmount(long maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getCardPhone() {
		return this.cardPhone;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBindId() {
		return this.bindId;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public String getCardLastNo() {
		return this.cardLastNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBank() {
		return this.bank;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getBankType() {
		return this.bankType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public boolean isActive() {
		// Only the value 1 counts as active; fromJson stores 0 when the key is missing, so an
		// absent flag means inactive.
		return this.active == 1;
	}

	public String getCardNo() {
		return this.cardNo;
	}

	public String getChannelType() {
		return this.channelType;
	}

	public String getCardType() {
		return this.cardType;
	}

	public String getCardTypeName() {
		// One label is used for CREDIT_QUICKPAY, another for DEBIT_QUICKPAY, and the default label
		// for any other value, including the empty string fromJson stores when cardtype is
		// missing.
		String result = "未知卡";
		if (this.cardType.equals("CREDIT_QUICKPAY"))
			result = "信用卡";
		else if (this.cardType.equals("DEBIT_QUICKPAY"))
			result = "储蓄卡";
		return result;
	}

	public static BankCardInfo fromJson(JSONObject obj) {
		// Stays null for a null object or when bindid or cardlastno is missing or empty, so
		// callers must check the result for null.
		BankCardInfo info = null;
		if (obj != null) {
			String bindId = obj.optString("bindid");
			String cardLastNo = obj.optString("cardlastno");
			if ((!(TextUtils.isEmpty(bindId)))
					&& (!(TextUtils.isEmpty(cardLastNo)))) {
				String bank = obj.optString("bank");
				String bankType = obj.optString("banktype");
				int active = obj.optInt("active", 0);
				// -1 is stored when highrisk is absent, while a missing active becomes 0.
				int highRisk = obj.optInt("highrisk", -1);
				String cardType = obj.optString("cardtype");
				String channelType = obj.optString("channel_type");
				String cardNo = obj.optString("card_no");
				String cardPhone = obj.optString("cardphone");

				String subBankCode = obj.optString("sub_bank_code");
				info = new BankCardInfo();
				info.setBindId(bindId);
				info.setCardLastNo(cardLastNo);
				info.setBank(bank);
				info.setBankType(bankType);
				info.setHighRisk(highRisk);
				// Missing or non-numeric limits fall back to 300000 per transaction and 500000 per
				// day and per month.
				info.setLimit(obj.optLong("limit", 300000L));
				info.setDayLimit(obj.optLong("daylimit", 500000L));
				info.setMonthLimit(obj.optLong("monthlimit", 500000L));

				info.setActive(active);
				info.setCardType(cardType);
				info.setChannelType(channelType);
				info.setCardNo(cardNo);
				info.setCardPhone(cardPhone);
				info.setSubBankCode(subBankCode);
				// A missing or non-array ui_fields gives null, which setUiFields ignores, so
				// getUiFields then returns null.
				JSONArray uiFields = obj.optJSONArray("ui_fields");
				info.setUiFields(uiFields);
			}
		}

		return info;
	}

	public String toString() {
		// The card number and phone are left out
		return "BankCardInfo{bindId=" + bindId + ", cardLastNo=" + cardLastNo
				+ ", bank=" + bank + ", bankType=" + bankType + ", cardType="
				+ cardType + ", channelType=" + channelType + ", subBankCode="
				+ subBankCode + ", active=" + active + ", highRisk=" + highRisk
				+ ", limit=" + limit + ", dayLimit=" + dayLimit + ", monthLimit="
				+ monthLimit + ", maxAmount=" + maxAmount + ", uiFields="
				+ java.util.Arrays.toString(uiFields) + "}";
	}
}
