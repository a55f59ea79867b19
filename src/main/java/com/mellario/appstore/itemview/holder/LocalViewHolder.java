/*
 * Adds an extra icon, a label and a second size text to the app row holder.
 */
package com.mellario.appstore.itemview.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 本地安装包行。
 */
public class LocalViewHolder extends AppViewHolder {
    public ImageView iconView3;
    public TextView label;
    public TextView sizeText2;
}
