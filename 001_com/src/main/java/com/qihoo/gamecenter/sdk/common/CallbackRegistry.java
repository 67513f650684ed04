package com.qihoo.gamecenter.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps callbacks that travel across an intent as an id (extra "callback_id").
 */
public class CallbackRegistry {
	private static final Map<Integer, IDispatcherCallback> callbacks = new HashMap<Integer, IDispatcherCallback>();
	private static int nextId = 1;

	public static synchronized int register(IDispatcherCallback callback) {
		callbacks.put(nextId, callback);
		return nextId++;
	}

	/** Removes and returns the callback for the id, or null. */
	public static synchronized IDispatcherCallback take(int id) {
		return callbacks.remove(id);
	}

	public static synchronized void clear() {
		callbacks.clear();
	}
}
