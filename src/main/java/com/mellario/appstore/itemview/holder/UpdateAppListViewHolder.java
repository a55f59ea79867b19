/*
 * Adds a title, old and new version texts, an extra icon and the info and button layouts to the
 * app row holder for updatable apps.
 */
package com.mellario.appstore.itemview.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 可更新应用行。
 */
public class UpdateAppListViewHolder extends AppViewHolder {
    public TextView titleText;
    public TextView oldVersionText;
    public TextView newVersionText;
    public ImageView iconView4;
    public LinearLayout infoLayout;
    public RelativeLayout buttonLayout;
}
