package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's Cocos2dxActivity (the game's native engine host, not rebuilt here). */
public abstract class Cocos2dxActivity extends Activity {
}
