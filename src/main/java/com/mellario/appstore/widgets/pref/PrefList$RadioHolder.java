/*
 * View holder kept in each choice row's tag, including that row's adapter position.
 */
package com.mellario.appstore.widgets.pref;

import android.widget.ImageView;
import android.widget.TextView;

class PrefList$RadioHolder {

    TextView label;
    TextView explain;
    ImageView indicator;
    int position;

}
