/*
 * Holds the extra view references for a ringtone list row on top of the common app row holder,
 * plus per-row state such as the ringtone's app id and preview progress.
 */
package com.mellario.appstore.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.itemview.holder.AppViewHolder;

/**
 * Ringtone的ViewHolder
 */
public class RingtoneViewHolder extends AppViewHolder {

    /**
     * Ringtone名称
     */
    public TextView nameView;

    /**
     * Ringtone图标
     */
    public ImageView iconView2;

    /**
     * Kept on the holder alongside the view references so a row can be re-rendered without a fresh
     * lookup.
     */
    public int ringtoneType;

    /**
     * Ringtone大小
     */
    public TextView sizeView;

    /**
     * 播放时间
     */
    public TextView timeView;

    /**
     * 安装信息
     */
    public TextView statusView;

    /**
     * 包含iconView2,nameView,sizeView,timeView,statusView
     */
    public RelativeLayout container;

    /** 包含container的外层布局 */
    public FrameLayout frameLayout;

    /** 下载/设置按钮 */
    public TextView downloadButton;

    /** 铃声的appId */
    public int appId;

    /** 试听进度 */
    public int progress;
}
