package com.qihoo.gamecenter.sdk.login.plugin;

public class PluginStrings {
	public enum StringId {
		network_not_connected("网络未连接，请检查网络设置");

		final String text;

		StringId(String text) {
			this.text = text;
		}
	}

	public static String get(StringId id) {
		return id.text;
	}
}
