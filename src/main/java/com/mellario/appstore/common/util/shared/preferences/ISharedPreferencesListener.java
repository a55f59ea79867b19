package com.mellario.appstore.common.util.shared.preferences;

/**
 * On failure vals is empty; on success it holds one entry per pending key.
 */
public interface ISharedPreferencesListener {
	/**
	 * Called with whether the operation succeeded and the resulting values.
	 */
	public void onSaved(boolean result, String... vals);
	
}
