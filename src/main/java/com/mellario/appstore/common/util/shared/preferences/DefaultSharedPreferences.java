package com.mellario.appstore.common.util.shared.preferences;

import android.content.SharedPreferences;

import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves go through a posted task, and the result comes back through the listener rather than a
 * return value.
 */
public final class DefaultSharedPreferences implements ISharedPreferences {
	/**
	 * Backing Android SharedPreferences
	 */
	protected SharedPreferences prefs = null;
	
	protected Map<String, String> pendingValues = null;
	
	protected ISharedPreferencesListener listener = null;
	
	public DefaultSharedPreferences(SharedPreferences prefs, ISharedPreferencesListener listener) {
		this.prefs = prefs;
		this.listener = listener;
		this.pendingValues = new HashMap<String, String>();
	}
	
	@Override
	public final void saveValue(String key, String value) {
		// A fresh map replaces pendingValues on each call, so a task that has not yet run sees
		// only the latest key.
		Map<String, String> temp = new HashMap<String, String>();
		temp.put(key, value);
		pendingValues = temp;
		
		// The task reads pendingValues when it runs, not when it is created.
		Runnable r = new DefaultSharedPreferences$TempThread(this);
		BusProvider.get().post(new ThreadServiceEvent(r));
	}
	
	void notifyListener(boolean done, String... vals) {
		if (listener != null) {
			listener.onSaved(done, vals);
		}
	}
}
