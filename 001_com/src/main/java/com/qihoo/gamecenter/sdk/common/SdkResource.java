package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

import java.io.File;

public class SdkResource {
	/** The SDK's resource folder, ending in a separator. */
	public static String getBaseDir(Context context) {
		return new File(context.getFilesDir(), "360sdk").getAbsolutePath() + File.separator;
	}
}
