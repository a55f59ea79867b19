/*
 * Callback that reports a row change and passes both the row's view holder and its model.
 */
package com.mellario.appstore.itemview.factory.item;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.itemview.holder.AbsViewHolder;

/** 条目事件变化通知 */
public interface OnItemEventChangeListener {
	public void onItemChanged(AbsViewHolder viewHolder,BaseItemModel itemModel);
}
