package com.elmefen.sdk.core;

import com.elmefen.sdk.debug.debug;

/**
 * Stand-in for the host SDK's reply channel: hands a plug-in's reply to the client that asked.
 */
public class service_callback {
    /** A host client that takes replies. */
    public interface Client {
        void onReply(String json, int code);
    }

    public static void callback(Object reply, String json, int code) {
        if (reply instanceof Client) {
            ((Client) reply).onReply(json, code);
        } else {
            debug.out("reply " + code + " " + json);
        }
    }
}
