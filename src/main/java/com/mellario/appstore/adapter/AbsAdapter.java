/*
 * Base for list adapters: each instance is added to AdapterList when constructed, and finalization
 * runs the subclass's release() and then unregisters it from the event bus.
 */
package com.mellario.appstore.adapter;

import android.widget.BaseAdapter;

import com.mellario.appstore.eventbus.BusProvider;

public abstract class AbsAdapter extends BaseAdapter {

    public AbsAdapter() {
        super();
        AdapterList.add(this);
    }

    @Override
    public void finalize() {
        release();
        BusProvider.get().unregister(this);
        try {
            super.finalize();
        } catch (Throwable tr) {
        }
    }

	/**
	 * 资源释放
	 */
	public abstract void release();
}
