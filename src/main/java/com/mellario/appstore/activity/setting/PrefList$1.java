package com.mellario.appstore.activity.setting;

import android.view.View;

import com.mellario.appstore.activity.PrefActivity;

/**
 * Opens the list dialog through the host, which must be a PrefActivity.
 */
class PrefList$1 implements View.OnClickListener {
	final PrefList owner;
	final PrefList list;

	PrefList$1(PrefList owner, PrefList list) {
		this.owner = owner;
		this.list = list;
	}

	@Override
	public void onClick(View view) {
		((PrefActivity) owner.activity).showListDialog(list);
	}
}
