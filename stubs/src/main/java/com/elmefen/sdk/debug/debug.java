package com.elmefen.sdk.debug;

/**
 * Stand-in for the host SDK's debug log.
 */
public class debug {
    public static void out(String text) {
        System.out.println(text);
    }
}
