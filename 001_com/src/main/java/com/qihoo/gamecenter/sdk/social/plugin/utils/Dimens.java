/*
 * Shared text-size constants, in dp, for the social plugin's views.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

/** Text sizes in dp. */
public class Dimens {
	public static final float textSizeNormal = 15.0F;
	public static final float TITLE = 16.0F;
	public static final float HINT = 13.0F;
}
