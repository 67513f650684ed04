/*
 * A unit of logout work with no arguments, run through run.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

public interface LogoutJob {
	void run();
}
