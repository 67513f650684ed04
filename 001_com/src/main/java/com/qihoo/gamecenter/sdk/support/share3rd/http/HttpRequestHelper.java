package com.qihoo.gamecenter.sdk.support.share3rd.http;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.net.HttpRequester;

public class HttpRequestHelper {
	public interface UrlProvider {
		String getUrl();
	}

	/** GETs the provider's URL; the response text, or null when there is none. */
	public static String request(Context context, UrlProvider provider) {
		return HttpRequester.getInstance(context).get(provider.getUrl());
	}
}
