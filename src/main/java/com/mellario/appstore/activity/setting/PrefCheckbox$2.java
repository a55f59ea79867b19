package com.mellario.appstore.activity.setting;

import android.widget.CompoundButton;

/**
 * Saves on every checked change, whether it came from the user or from code.
 */
class PrefCheckbox$2 implements android.widget.CompoundButton.OnCheckedChangeListener {
	final PrefCheckbox checkbox;

	PrefCheckbox$2(PrefCheckbox checkbox) {
		this.checkbox = checkbox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		checkbox.saveChecked();
	}
}
