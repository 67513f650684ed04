/*
 * Adds nothing to LogUtil; its static methods work under this name as well.
 */
package com.qihoo.gamecenter.sdk.support.utils;

public class SdkLog extends LogUtil {
}
