/*
 * A node row that reuses the NodeListItem view but drops the holder's count text and ignores taps.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AppViewHolder;

public class DoubleNodeItem extends NodeListItem {

	public DoubleNodeItem(Context context, AbsContent content) {
		super(context, content);
	}
	
	@Override
    protected final View createView() {
        View dbView = super.createView();
        final AppViewHolder holder = (AppViewHolder) dbView.getTag();
        holder.countText = null;
        return dbView;
    }

    /**
     * Left empty, so tapping this row has no effect.
     */
    @Override
    public void onClick(View view) {

    }
}
