package com.mellario.appstore.adapter;

import android.view.View;

/**
 * Implemented by the activity hosting LocalRingAdapter to receive edit-mode row clicks.
 */
public interface LocalRingAdapter$OnItemCheckedLinstener {
	void onItemChecked(View v);
}
