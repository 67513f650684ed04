package com.elmefen.sdk.core;

import org.json.JSONObject;

/**
 * Stand-in for the host SDK's service: the host's settings (config) and its client (the reply target).
 */
public class service {
    public static service pthis = new service();

    public JSONObject config = new JSONObject();
    public Object client;
}
