/*
 * Lets a caller hand an adapter its listener for item view events.
 */
package com.mellario.appstore.adapter;

import com.mellario.appstore.itemview.factory.item.OnItemEventChangeListener;

public interface IEventAdapter {

	void setOnItemViewChangeListener(OnItemEventChangeListener itemEventListener);
}
