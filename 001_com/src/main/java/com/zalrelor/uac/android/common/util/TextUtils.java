/*
 * Short names for android.text.TextUtils equals and isEmpty, both of which accept null.
 */
package com.zalrelor.uac.android.common.util;

public class TextUtils {

	public static boolean equal(String a, String b) {
		return android.text.TextUtils.equals(a, b);
	}

	public static boolean empty(String s) {
		return android.text.TextUtils.isEmpty(s);
	}
}
