/*
 * Supplies a single preset search word to show, or null when none is available.
 */
package com.mellario.appstore.activity.search;

public interface IPrewordSupport {
	public String getPreword();
}
