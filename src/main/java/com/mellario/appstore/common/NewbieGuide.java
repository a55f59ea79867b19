/*
 * One-shot flags for first-use guidance, kept in the default shared preferences: each getter
 * returns true the first time and stores false, so later calls return false.
 */
package com.mellario.appstore.common;

import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.mellario.appstore.StoreInfo;

/**
 * 新手引导， NewbieGuide
 *
 */
public final class NewbieGuide {

    private NewbieGuide(){
    	
    }
    
	/**
	 * Unlike the pop flags, this one is consumed in any orientation.
	 */
	public static boolean getManagerNew01() {
		SharedPreferences sp = Sharedp
				.getDefaultPreferences(StoreInfo.getContext());
		boolean flag = sp.getBoolean("MANAGER_FLAG_01", true);
		if (flag) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("MANAGER_FLAG_01", false);
			edit.commit();
		}
		return flag;
	}

	public static boolean getPop01() {
		return readFlag("POP_FLAG_01");
	}

	public static boolean getPop02() {
		return readFlag("POP_FLAG_02");
	}

	public static synchronized boolean getPop03() {
		return readFlag("POP_FLAG_03");
	}

	public static synchronized boolean getPop04() {
		return readFlag("POP_FLAG_04");
	}

	/**
	 * In landscape the answer is false and the flag is left untouched, so the guide can still show
	 * later in portrait. commit writes synchronously before returning.
	 */
	private static boolean readFlag(String key) {
		if (StoreInfo.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		}
		SharedPreferences sp = Sharedp
				.getDefaultPreferences(StoreInfo.getContext());
		boolean flag = sp.getBoolean(key, true);
		if (flag) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(key, false);
			edit.commit();
		}
		return flag;
	}

}
