package com.fentenix.net;

// runs a request off the calling thread; the answer is not kept
class NetThread implements Runnable {

	private final NetRequester requester;
	private final String url;

	NetThread(NetRequester requester, String url) {
		this.requester = requester;
		this.url = url;
	}

	@Override
	public void run() {
		requester.post(url, null);
	}
}
