package com.mellario.appstore.activity.setting;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row view cache. position is the adapter index last bound.
 */
class PrefList$RadioHolder {
	TextView explainView;
	int position;
	TextView titleView;
	ImageView radioView;
}
