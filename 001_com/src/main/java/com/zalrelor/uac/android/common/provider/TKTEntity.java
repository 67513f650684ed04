package com.zalrelor.uac.android.common.provider;

/** A signed-in account and its ticket, as the TKTResolver answered them. */
public class TKTEntity {

	private final String uid, tkt, loginSource;

	public TKTEntity(String country, String uid, String tkt, String username, String loginSource,
			String inputAccount, String q, String t, String qid) {
		this.uid = uid;
		this.tkt = tkt;
		this.loginSource = loginSource;
	}

	public String getUID() {
		return uid;
	}

	public String getTKT() {
		return tkt;
	}

	public String getLoginSource() {
		return loginSource;
	}
}
