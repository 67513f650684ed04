package com.qihoo.gamecenter.sdk.support.gamesetting;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.login.plugin.net.NetworkUtil;
import com.qihoo.gamecenter.sdk.support.utils.SdkLog;

public class GameSettingHelper {

    public static void fetchGameSetting(final Activity context){
        SdkLog.d("GameSetting","fetchGameSetting entry!");
        // Without a network nothing is started and nothing is reported back. The work runs on a
        // new background thread, not the caller's.
        if(NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public native void run();
            }).start();
        }
    }
}
