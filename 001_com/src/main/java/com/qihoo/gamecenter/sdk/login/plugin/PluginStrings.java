/*
 * Holds the plug-in's user-facing Chinese texts as enum constants, each carrying its text, which
 * get returns for a constant.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

public class PluginStrings {
	public enum StringId {
		network_not_connected("网络未连接，请检查网络设置"),
		network_error("网络错误，请稍后重试"),
		not_partner_channel("当前不是合作渠道"),
		login_cancel("用户取消登录"),
		/**
		 * LoginControl looks up hints by field key, so account, password and code must keep these
		 * names.
		 */
		account("账号"),
		password("密码"),
		code("登录码"),
		login("登录"),
		register("注册");

		final String text;

		StringId(String text) {
			this.text = text;
		}
	}

	public static String get(StringId id) {
		return id.text;
	}
}
