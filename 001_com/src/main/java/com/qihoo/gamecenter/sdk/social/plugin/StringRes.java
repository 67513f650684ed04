package com.qihoo.gamecenter.sdk.social.plugin;

import com.qihoo.gamecenter.sdk.login.plugin.PluginStrings;

/** The social screens' texts; each key's text is the plug-in string of the same name. */
public class StringRes {
	public enum Key {
		network_not_connected
	}

	public static String getString(Key key) {
		return PluginStrings.get(PluginStrings.StringId.valueOf(key.name()));
	}
}
