package com.elmefen.sdk;

import android.app.Activity;

/**
 * Stand-in for the host SDK that loads the plug-in: it only holds the game's activity.
 */
public class Sdk {
    private static final Sdk SDK = new Sdk();

    public Activity act;

    public static Sdk getSdk() {
        return SDK;
    }
}
