/*
 * A node row for the manager list. It builds its view through NodeListItem, then drops the
 * holder's countText reference, and its onClick override does nothing.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public class ManagerNodeItem extends NodeListItem {

	public ManagerNodeItem(Context context, AbsContent absContent) {
		super(context, absContent);
	}

	@Override
	protected final View createView() {
		View view = super.createView();
		AppViewHolder viewHolder = (AppViewHolder) getViewHolder();
		viewHolder.countText = null;

		return view;
	}

	@Override
	public void onClick(View v) {

	}

}
