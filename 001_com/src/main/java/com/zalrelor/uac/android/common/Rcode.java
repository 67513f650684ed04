package com.zalrelor.uac.android.common;

/** Account web-service rcodes that need the user's ticket renewed. */
public class Rcode {

	/** The ticket is unknown or expired. */
	public static boolean isNeedRelogin(int rcode) {
		return 4010 == rcode;
	}

	/** The ticket belongs to another account than the uid sent. */
	public static boolean isUnbind(int rcode) {
		return 4012 == rcode;
	}
}
