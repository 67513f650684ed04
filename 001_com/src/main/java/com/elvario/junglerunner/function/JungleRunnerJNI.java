/*
 * Bridges a Cocos2d-x game activity to its native library. The native methods pass settings,
 * billing values and device identifiers from Java into native code. The static Java methods either
 * forward to static methods of JungleRunner or do local work such as word filtering. The activity
 * itself adds nothing to Cocos2dxActivity's startup.
 */
package com.elvario.junglerunner.function;

import android.os.Bundle;

import com.PGSoul.RunningBighead.egame.JungleRunner;
import com.PGSoul.RunningBighead.egame.SensitivewordFilter;

import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JungleRunnerJNI extends Cocos2dxActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the superclass setup runs here.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each native method is resolved against the loaded library; calling one before that library
	 * is loaded throws UnsatisfiedLinkError.
	 */
	public static native void JniTest(JungleRunner context, int p);
	
	public static native void nativeSetMusic(int sound);
	
	public static native void setFeemethodID(int feeMethodID);
	
	public static native void setArena(String arena);
	
	public static native void setShareOnOff(boolean onoff);
	
	public static native void setShardSdkAPPID(String appKey);
	
	public static native void setMoreVisable(boolean flag);
	
	public static native void setOperatorId(int payType);
	
	public static native void setgameVerid(String gameverid);
	
	public static native void setStartLayer(boolean flag);
	
	public static native void setUnClose(boolean flag);
	
	public static native void setFirmName(String firm); 
	
	public static native void setTanKuangOnOff(boolean flag);

	public static native void setSign(boolean flag);

	public static native void setChargeTipsOnOff(boolean flag);
	
	public static native void functioncallBack(int out_money, String SMSContext);
	
	public static native void setStrategyB(boolean flag);

	public static native void getIMEI(String imei);

	public static native void getIMSI(String imsi);

	public static native void setdxChn(String dxChn);
	
	public static native void setCloseMountLibao(boolean flag);
	
	public static native void handleOnWindowFocusChanged(boolean hasFocus);

	/**
	 * The billing id reaches JungleRunner unchanged.
	 */
	public static void DoBilling(int id) { 
		JungleRunner.DoBilling(id);		
	}

	public static void ExitGame(int id) { 
		JungleRunner.ExitGame(id);		
	}
	
	// 敏感词过滤
	public static int checkSensitiveword(String content) {
		// Builds a new filter on every call and returns the number of distinct sensitive words
		// found, so 0 means the content passed the check.
		SensitivewordFilter filter = new SensitivewordFilter();
		Set<String> set = filter.getSensitiveWord(content, 1);
		return set.size();
	}
	
	public static void callPhone() {
		JungleRunner.callPhone();
	}
	
	public static void duoMengEvent(int point) {
		JungleRunner.duoMengEvent(point);
	}
	
	/**
	 * Does nothing, so a caller gets an immediate return.
	 */
	public static void effectiveActivate(){
	}
	
	public static void moreGame(){
		JungleRunner.MoreGame();
	}
	
	/**
	 * payType is ignored, because JungleRunner.handleOnOff takes no argument.
	 */
	public static void handleOnOff(int payType){
		JungleRunner.handleOnOff();
	}

	/**
	 * Returns whatever JungleRunner maps the price point index to; the index is not range-checked
	 * here.
	 */
	public static String getFeeCode(final int pricePointIndex) {
		return JungleRunner.getFeeCode(pricePointIndex);
	};
	
}
