package com.elmefen.sdk.core;

import android.app.Activity;

import java.io.File;

/**
 * Stand-in for the host SDK's file settings: a file the game keeps, by name.
 */
public class Config {
    public static File getFile(Activity act, String name) {
        return new File(act.getFilesDir(), name);
    }
}
