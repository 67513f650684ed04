package com.fentenix.net;

// runs a request off the calling thread; the answer is not kept
class NetThread implements Runnable {

	private final NetRequester requester;
	private final String req;

	NetThread(NetRequester requester, String req) {
		this.requester = requester;
		this.req = req;
	}

	@Override
	public void run() {
		requester.a(req, null);
	}
}
