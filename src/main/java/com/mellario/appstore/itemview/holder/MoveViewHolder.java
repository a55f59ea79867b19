/*
 * Adds a title text to the app row holder for movable apps.
 */
package com.mellario.appstore.itemview.holder;

import android.widget.TextView;

/**
 * 可搬移（手机/存储卡）的应用行。
 */
public class MoveViewHolder extends AppViewHolder {
    public TextView titleText;
}
