/*
 * Callback for loaded database data; its single method receives a boolean result.
 */
package com.mellario.appstore.plugin.db;

public interface OnDBDataLoadedListener {

	void onDataLoaded(boolean result);
}
