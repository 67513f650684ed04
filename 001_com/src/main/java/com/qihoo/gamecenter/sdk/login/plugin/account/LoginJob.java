/*
 * A unit of login work with no arguments, run through run.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

public interface LoginJob {
	void run();
}
