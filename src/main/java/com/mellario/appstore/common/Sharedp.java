/*
 * Gives each kind of stored app state its own preference file, reached by calling the matching
 * static getter with any Context; every call with the same name opens the same file, so values
 * written through one getter are read back by later calls to it.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Names of the app's preference files. Mode 0 is Context.MODE_PRIVATE. Renaming a file points at a
 * new, empty file and leaves the stored data behind.
 */
public final class Sharedp {

	/**
	 * The default file is the one preference screens use, kept apart from the named files below.
	 */
	public static SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences getPrewordPreferences(Context context) {
		return context.getSharedPreferences("preword", 0);
	}

	public static SharedPreferences getSearchHistoryPreferences(Context context) {
		return context.getSharedPreferences("search_history", 0);
	}

	public static SharedPreferences getIgnoreUpdatePreferences(Context context) {
		return context.getSharedPreferences("ignore_update", 0);
	}

	public static SharedPreferences getTipsPreferences(Context context) {
		return context.getSharedPreferences("tips", 0);
	}
	
	public static SharedPreferences getInstallPreferences(Context context) {
		// File names are case-sensitive, so this upper-case name must stay exactly as written.
		return context.getSharedPreferences("INSTALL", 0);
	}

	public static SharedPreferences getPayStatusPreferences(Context context) {
		return context.getSharedPreferences("pay_status", 0);
	}

	public static SharedPreferences getLaunchRecordPreferences(Context context) {
		return context.getSharedPreferences("launch_record", 0);
	}
	
}
