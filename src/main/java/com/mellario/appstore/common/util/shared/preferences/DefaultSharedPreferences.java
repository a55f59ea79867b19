/*
 * Stores string values in Android SharedPreferences by posting TempThread tasks on the event bus.
 * saveValue replaces pendingValues with a one-entry map and posts a task set to write. The task
 * later writes or reads every key in whatever map the field then holds. pendingValues is the only
 * state shared between caller and task. Outcomes reach the listener's onSaved: true with an array,
 * or false with no values after any exception.
 */
package com.mellario.appstore.common.util.shared.preferences;

import android.content.SharedPreferences;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public final class DefaultSharedPreferences implements ISharedPreferences {
	/**
	 * Backing Android SharedPreferences
	 */
	protected SharedPreferences prefs = null;
	
	/**
	 * Keys to process, and for reads their default values; each save replaces the whole map rather
	 * than merging into it.
	 */
	protected Map<String, String> pendingValues = null;
	
	protected ISharedPreferencesListener listener = null;
	
	public DefaultSharedPreferences(SharedPreferences prefs, ISharedPreferencesListener listener) {
		this.prefs = prefs;
		this.listener = listener;
		this.pendingValues = new HashMap<String, String>();
	}
	
	@Override
	public final void saveValue(String key, String value) {
		Map<String, String> temp = new HashMap<String, String>();
		temp.put(key, value);
		pendingValues = temp;
		
		// The task reads pendingValues when it runs, not when it is created; state 2 writes them.
		TempThread r = new TempThread(this);
		r.state = 2;
		BusProvider.get().post(new ThreadServiceEvent(r));
	}
	
	/**
	 * A null listener makes every outcome silent.
	 */
	void notifyListener(boolean done, String... vals) {
		if (listener != null) {
			listener.onSaved(done, vals);
		}
	}

	/**
	 * The constructor sets state to 1, the read branch; saveValue sets 2, the write branch.
	 */
	static final class TempThread implements Runnable {
	
		final DefaultSharedPreferences preferences;

		// 1: read values, 2: write values
		private byte state = 0;
	
		public TempThread(DefaultSharedPreferences preferences) {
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
						// A missing key yields the pending value as its default, so key "a" mapped
						// to "x" reads "x" when the preference is unset.
						vals[i] = p.prefs.getString(key, p.pendingValues.get(key));
						VLog.debug("SharedPreferences", "read val is '" +vals[i] + "' for key '" + key + "'");
						i ++;
					}
					p.notifyListener(true, vals);
				} catch (Exception e) {
					VLog.error("read SharedPreferences error!");
					e.printStackTrace();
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
						// Null and empty keys are skipped, since StringUtils.isEmpty is true for
						// both; their values are not written.
						if (!StringUtils.isEmpty(key)) {
							eidtor.putString(key, p.pendingValues.get(key));
						}
					}
					// commit writes synchronously, so the listener is told only after the write
					// attempt has finished.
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
}
