/*
 * Adds no state or behaviour to ItemContent; the constructor only forwards its three arguments.
 */
package com.mellario.appstore.itemview.factory;

import android.view.View;

import com.mellario.appstore.data.entity.BaseItemModel;

public class RecommendItemContent extends ItemContent{

	public RecommendItemContent(BaseItemModel itemInfo, View convertView,
			int position) {
		super(itemInfo, convertView, position);
	}
}
