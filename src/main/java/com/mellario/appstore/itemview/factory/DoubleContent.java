/*
 * ItemContent plus a header string supplied at construction; there is no setter, so a different
 * header needs a new instance.
 */
package com.mellario.appstore.itemview.factory;

import android.view.View;

import com.mellario.appstore.data.entity.BaseItemModel;

public class DoubleContent extends ItemContent{
	
	private String headText = null;
	
	public DoubleContent(BaseItemModel itemInfo, View convertView, int position, String headText) {
		super(itemInfo, convertView, position);
		this.headText = headText;
	}

	public String getHeadText() {
		return headText;
	}
}
