package com.mellario.appstore.activity.setting;

import android.view.View;
import android.widget.CheckBox;

/**
 * Row click handler that flips the checkbox found in the row view.
 */
class PrefCheckbox$1 implements View.OnClickListener {
	final PrefCheckbox checkbox;

	PrefCheckbox$1(PrefCheckbox checkbox) {
		this.checkbox = checkbox;
	}

	@Override
	public void onClick(View item) {
		CheckBox box = (CheckBox) checkbox.itemView.findViewById(2131493206);
		// The toggle triggers the change listener, which does the saving.
		box.setChecked(!box.isChecked());
	}
}
