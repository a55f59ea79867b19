/*
 * Callback interface whose single method receives one boolean flag.
 */
package com.mellario.appstore.sqllite;

public abstract interface OnDBDataLoadedListener {
	public abstract void onDataLoaded(boolean onloaded);
}
