package com.elmefen.sdk.core;

/**
 * Stand-in for the host SDK's plug-in interface: the methods a plug-in offers the host.
 */
public interface IPlugin {
    void init();

    String getInfo();

    void exec(String json, Object reply);

    void onNewIntent(String s, Object client);

    void onActivityResult(String s, Object client);

    void onResume(String s, Object client);

    void onPause(String s, Object client);

    void onDestroy(String s, Object client);
}
