/*
 * Tracks live adapters through weak references, so clear() can release and unregister from the
 * event bus every adapter still reachable, then drop all entries.
 */
package com.mellario.appstore.adapter;

import com.mellario.appstore.eventbus.BusProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有在用的adapter；退出时一起释放。
 */
public final class AdapterList {

	/**
	 * Collected adapters leave empty references behind, and these stay in the list until clear().
	 */
	private static final List<WeakReference<AbsAdapter>> adapters = new ArrayList<WeakReference<AbsAdapter>>();

	private AdapterList() {
	}

	static synchronized void add(AbsAdapter adapter) {
		adapters.add(new WeakReference<AbsAdapter>(adapter));
	}

	/** 释放并注销每个还在的adapter */
	public static synchronized void clear() {
		for (WeakReference<AbsAdapter> ref : adapters) {
			AbsAdapter adapter = ref.get();
			if (adapter != null) {
				adapter.release();
				BusProvider.get().unregister(adapter);
			}
		}
		adapters.clear();
	}
}
