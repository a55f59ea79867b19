/*
 * Callback that receives a clicked view together with its item model.
 */
package com.mellario.appstore.adapter;

import android.view.View;

import com.mellario.appstore.data.entity.BaseItemModel;

public interface OnClickItemListener {
	void onClickItem(View v, BaseItemModel item);
}
