/*
 * Opens a PrefList's choices by passing it to the hosting activity's onPrefListClick. The activity
 * must be a PrefActivity, or the cast throws ClassCastException.
 */
package com.mellario.appstore.widgets.pref;

import android.view.View;

import com.mellario.appstore.activity.PrefActivity;

class PrefList$1 implements View.OnClickListener {

    final PrefList owner;

    final PrefList prefList;


    PrefList$1(final PrefList prefList, final PrefList prefList2) {
        super();
        this.owner = prefList;
        this.prefList = prefList2;
    }

    @Override
    public void onClick(final View view) {
        ((PrefActivity) this.owner.activity).onPrefListClick(this.prefList);
    }
}
