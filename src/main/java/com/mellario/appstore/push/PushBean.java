/*
 * Push message that carries a list of display items and the polling interval requested by the
 * server; it is Serializable.
 */
package com.mellario.appstore.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PushBean extends PushMsg implements Serializable {
	/**
	 * Starts as an empty list. setPush replaces the list reference, and the click path reads only
	 * its first item.
	 */
	List<PushViewItem> pushBeans = new ArrayList<PushViewItem>();

	/** 服务器要求的轮询间隔(毫秒) */
	public long interval;

	public final List<PushViewItem> getPush() {
		return this.pushBeans;
	}

	public final void setPush(List<PushViewItem> p) {
		this.pushBeans = p;
	}

}
