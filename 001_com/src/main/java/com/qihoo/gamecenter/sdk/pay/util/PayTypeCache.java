package com.qihoo.gamecenter.sdk.pay.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;

/**
 * The last_modified of the cached pay types, kept in preferences; 0 when none is cached.
 */
public class PayTypeCache {
    private static final String KEY = "pay_types_last_modified";

    public static long getLastModified(Context context) {
        return PrefUtils.get(context).getLong(KEY, 0);
    }

    public static void setLastModified(Context context, long lastModified) {
        PrefUtils.get(context).edit().putLong(KEY, lastModified).apply();
    }
}
