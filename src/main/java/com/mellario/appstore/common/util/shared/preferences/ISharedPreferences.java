/*
 * Declares one operation that stores a string value under a key.
 */
package com.mellario.appstore.common.util.shared.preferences;

public interface ISharedPreferences {
	
	/**
	 * 处理指定的键值，结果回调在{@link ISharedPreferencesListener}的onSaved中
	 */
	public void saveValue(String key, String val);

}
