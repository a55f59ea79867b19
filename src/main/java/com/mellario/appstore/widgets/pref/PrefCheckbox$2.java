/*
 * Forwards each check change of a PrefCheckbox's box to saveCheckedState, so every toggle is saved
 * and reported at once.
 */
package com.mellario.appstore.widgets.pref;

import android.widget.CompoundButton;

class PrefCheckbox$2 implements CompoundButton.OnCheckedChangeListener {

    final PrefCheckbox prefCheckbox;

    PrefCheckbox$2(final PrefCheckbox prefCheckbox) {
        super();
        this.prefCheckbox = prefCheckbox;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        this.prefCheckbox.saveCheckedState();
    }
}
