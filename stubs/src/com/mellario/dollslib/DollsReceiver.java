/*
 * Stand-in for the maker's dollslib library (com.mellario.dollslib), which can't be had. Its
 * receiver reports whether the library's service is wanted; this stand-in has nothing to run, so
 * it is off unless a broadcast carrying the boolean extra "enabled" turns it on.
 */
package com.mellario.dollslib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DollsReceiver extends BroadcastReceiver {
	private static boolean enabled = false;

	public static boolean getEnabled() {
		return enabled;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		enabled = intent.getBooleanExtra("enabled", enabled);
	}
}
