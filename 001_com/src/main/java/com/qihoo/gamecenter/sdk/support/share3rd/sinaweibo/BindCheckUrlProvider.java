/*
 * Lets HttpRequestHelper fetch a bind-check URL, built from the task's own intent only when getUrl
 * is called.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.support.share3rd.http.HttpRequestHelper;

class BindCheckUrlProvider implements HttpRequestHelper.UrlProvider {
	final CheckBindTask task;

	BindCheckUrlProvider(CheckBindTask task) {
		this.task = task;
	}

	@Override
	public String getUrl() {
		return task.buildCheckUrl(task.intent);
	}
}
