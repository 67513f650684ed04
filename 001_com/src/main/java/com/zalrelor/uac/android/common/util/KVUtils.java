/*
 * get and getInt accept a null Bundle; the put methods need a non-null one.
 */
package com.zalrelor.uac.android.common.util;

import java.util.Collections;

import android.os.Bundle;

/** Null-safe Bundle access. */
public class KVUtils {

	public static String get(Bundle b, String key) {
		Object value = null == b ? null : b.get(key);
		// String.valueOf turns a value of any type into text; for example, an int 5 gives "5".
		return null == value ? null : String.valueOf(value);
	}

	public static int getInt(Bundle b, String key, int def) {
		return null == b ? def : b.getInt(key, def);
	}

	public static void put(Bundle b, String key, String value) {
		b.putString(key, value);
	}

	public static void put(Bundle b, String key, long value) {
		b.putLong(key, value);
	}

	/** Copies src's value for key into dst, whatever its type. */
	public static void put(Bundle dst, Bundle src, String key) {
		if (null != src && src.containsKey(key)) {
			// Copying the bundle and then trimming its live key set drops the other entries but
			// keeps the value's original type, with no per-type branch.
			Bundle one = new Bundle(src);
			one.keySet().retainAll(Collections.singleton(key));
			dst.putAll(one);
		}
	}
}
