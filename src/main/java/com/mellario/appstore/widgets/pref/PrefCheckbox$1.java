/*
 * Click handler for a checkbox row's whole view. It flips the CheckBox inside the row, so tapping
 * anywhere on the row toggles it, and the change listener then saves the new state.
 */
package com.mellario.appstore.widgets.pref;

import android.view.View;
import android.widget.CheckBox;

import com.mellario.appstore.R;

class PrefCheckbox$1 implements View.OnClickListener {

    final PrefCheckbox prefCheckbox;

    PrefCheckbox$1(final PrefCheckbox prefCheckbox) {
        super();
        this.prefCheckbox = prefCheckbox;
    }

    @Override
    public void onClick(final View view) {
        ((CheckBox) this.prefCheckbox.view.findViewById(R.id.pref_checkbox_checkbox)).setChecked(
                !((CheckBox) this.prefCheckbox.view.findViewById(R.id.pref_checkbox_checkbox)).isChecked());
    }
}
