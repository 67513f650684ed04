/*
 * Holds the two invite permissions in one shared instance. The setters only record a pending
 * value. Reads prefer the pending value, then the stored preference, then false. commitSettings
 * writes all pending values in a single apply and empties the map, so until it is called, changes
 * exist only in memory.
 */
package com.qihoo.gamecenter.sdk.social.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.gamecenter.sdk.common.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

/** The invite settings: changes stay pending (and are read back) until commitSettings stores them. */
public class SettingManager {
	private static final String CONTACTS = "contacts_authorized";
	private static final String ADD_NICK = "add_nick_authorized";
	private static final SettingManager INSTANCE = new SettingManager();
	/**
	 * Holds only the keys set since the last commit; an absent key means the stored value applies.
	 */
	private final Map<String, Boolean> pending = new HashMap<String, Boolean>();

	public static SettingManager getInstance() {
		return INSTANCE;
	}

	public boolean isContactsAuthorized(Context context) {
		return get(context, CONTACTS);
	}

	public boolean isAddNickAuthorized(Context context) {
		return get(context, ADD_NICK);
	}

	public void setContactsAuthorized(boolean authorized) {
		pending.put(CONTACTS, authorized);
	}

	public void setAddNickAuthorized(boolean authorized) {
		pending.put(ADD_NICK, authorized);
	}

	public void commitSettings(Context context) {
		SharedPreferences.Editor editor = PrefUtils.get(context).edit();
		for (Map.Entry<String, Boolean> e : pending.entrySet()) {
			editor.putBoolean(e.getKey(), e.getValue());
		}
		// apply writes in the background, but SharedPreferences serves the new values from memory
		// at once, so clearing pending right after is fine.
		editor.apply();
		pending.clear();
	}

	private boolean get(Context context, String key) {
		Boolean value = pending.get(key);
		return value != null ? value : PrefUtils.get(context).getBoolean(key, false);
	}
}
