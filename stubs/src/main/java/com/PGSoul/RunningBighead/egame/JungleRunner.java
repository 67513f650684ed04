package com.PGSoul.RunningBighead.egame;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/** Stand-in for the game's activity: its static calls are recorded in CALLS, one "name(arg)" each. */
public class JungleRunner extends Cocos2dxActivity {

	public static final List<String> CALLS = new ArrayList<String>();

	public static void DoBilling(int id) {
		CALLS.add("DoBilling(" + id + ")");
	}

	public static void ExitGame(int id) {
		CALLS.add("ExitGame(" + id + ")");
	}

	public static void callPhone() {
		CALLS.add("callPhone()");
	}

	public static void duoMengEvent(int point) {
		CALLS.add("duoMengEvent(" + point + ")");
	}

	public static void MoreGame() {
		CALLS.add("MoreGame()");
	}

	public static void handleOnOff() {
		CALLS.add("handleOnOff()");
	}

	public static String getFeeCode(int pricePointIndex) {
		CALLS.add("getFeeCode(" + pricePointIndex + ")");
		return String.format("%03d", pricePointIndex + 1);
	}
}
