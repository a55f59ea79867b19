/*
 * A single shared AppList, created lazily in getInstance with a null check before and inside a
 * lock on a private empty array; it adds no behaviour of its own to AppList.
 */
package com.mellario.appstore.data.entity;

public class CheckUpdateAppList extends AppList {

	private static CheckUpdateAppList instance = null;
	private static final byte[] Object = {};

	public static CheckUpdateAppList getInstance() {
		if (instance == null) {
			synchronized (Object) {
				if (instance == null) {
					instance = new CheckUpdateAppList();
				}
			}
		}
		return instance;
	}

	private CheckUpdateAppList() {
	}

}
