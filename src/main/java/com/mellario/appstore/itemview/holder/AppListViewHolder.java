/*
 * Holds the views of an app row that adds a header, label, info text, image and progress bar to
 * AppViewHolder, plus the icon's load state.
 */
package com.mellario.appstore.itemview.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带进度条的应用行（下载管理、已安装）。
 */
public class AppListViewHolder extends AppViewHolder {
    public TextView headText;
    public TextView label;
    public TextView infoText;
    public ImageView imageView;
    public ProgressBar progressBar;
    /** 图标的载入状态，同BaseItemModel.loadFlag */
    public int loadFlag;
}
