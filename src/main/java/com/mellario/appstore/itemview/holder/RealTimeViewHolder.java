/*
 * Adds a status icon and a time text to the app row holder.
 */
package com.mellario.appstore.itemview.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 实时榜单的应用行。
 */
public class RealTimeViewHolder extends AppViewHolder {
    public ImageView statusIcon;
    public TextView timeText;
}
