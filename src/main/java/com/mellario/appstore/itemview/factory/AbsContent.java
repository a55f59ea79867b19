/*
 * Base holder for one list row: the item model, the view passed in for reuse (or null) and the row
 * position, all fixed at construction. itemContext starts null and is filled in by
 * ItemViewFactory.createView before the row view is built.
 */
package com.mellario.appstore.itemview.factory;

import android.view.View;

import com.mellario.appstore.data.entity.BaseItemModel;

public abstract class AbsContent {
    /**
     * 如果View能够重用时，就会传入一个View
     */
    protected View convertView = null;
    
	/**
	 * item位置
	 */
	protected int position = -1;

	/**
	 * 每一个item对应的实体
	 */
	protected BaseItemModel itemInfo = null;

	
	/**
	 * 上下文数据
	 */
	public ItemCtx itemContext = null;

	public AbsContent(BaseItemModel itemInfo, View convertView, int position) {
		this.itemInfo = itemInfo;
		this.position = position;
		this.convertView = convertView;
	}
	
	void setItemContext(ItemCtx itemContext) {
        this.itemContext = itemContext;
    }

	public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public BaseItemModel getItemInfo() {
        return itemInfo;
    }

}
