package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.support.share3rd.http.HttpRequestHelper;

class BindTaskCallback implements HttpRequestHelper.UrlProvider {
	final CheckBindTask task;

	BindTaskCallback(CheckBindTask task) {
		this.task = task;
	}

	@Override
	public String getUrl() {
		return task.a(task.intent);
	}
}
