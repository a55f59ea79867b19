/*
 * Item event listener that also exposes the view it renders into.
 */
package com.mellario.appstore.itemview.factory.item;

import android.view.View;

public interface IMarketItem extends OnItemEventChangeListener {

	public View getView();
}
