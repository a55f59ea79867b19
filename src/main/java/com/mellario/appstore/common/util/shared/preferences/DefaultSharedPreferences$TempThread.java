package com.mellario.appstore.common.util.shared.preferences;

import com.mellario.appstore.common.VLog;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import android.content.SharedPreferences;

/**
 * The constructor always sets state to 1, so run takes the read branch.
 */
final class DefaultSharedPreferences$TempThread implements Runnable {
	
	final DefaultSharedPreferences preferences;

	// 1: read values, 2: write values
	private byte state = 0;
	
	public DefaultSharedPreferences$TempThread(DefaultSharedPreferences preferences) {
		this.preferences = preferences;
		state = 1;
	}
	
	@Override
	public final void run() {
		if (state == 1) {
			DefaultSharedPreferences p = preferences;
			try {
				Set<String> keys = p.pendingValues.keySet();
				Iterator<String> ite = keys.iterator();
				int i = 0;
				String[] vals = new String[keys.size()];
				
				while (ite.hasNext()) {
					String key = ite.next();
					// The pending value is the default, so a key not yet stored reports the value
					// passed to saveValue.
					vals[i] = p.prefs.getString(key, p.pendingValues.get(key));
					VLog.debug("SharedPreferences", "read val is '" +vals[i] + "' for key '" + key + "'");
					i ++;
				}
				// vals follows the map's iteration order; with one pending key it holds one value.
				p.notifyListener(true, vals);
			} catch (Exception e) {
				VLog.error("read SharedPreferences error!");
				e.printStackTrace();
				// On failure the listener gets false and an empty vals array.
				p.notifyListener(false);
			}
			return;
		}

		if (state == 2) {
			DefaultSharedPreferences p = preferences;
			try {
				Set<String> keys = p.pendingValues.keySet();
				Iterator<String> ite = keys.iterator();
				String[] vals = new String[keys.size()];
				
				SharedPreferences.Editor eidtor = p.prefs.edit();
				while (ite.hasNext()) {
					String key = ite.next();
					// Empty or null keys are skipped rather than written.
					if (!StringUtils.isEmpty(key)) {
						eidtor.putString(key, p.pendingValues.get(key));
					}
				}
				eidtor.commit();
				p.notifyListener(true, vals);
			} catch (Exception e) {
				VLog.error("write SharedPreferences error:" + e);
				p.notifyListener(false);
			}
			return;
		}
	}
	
}
