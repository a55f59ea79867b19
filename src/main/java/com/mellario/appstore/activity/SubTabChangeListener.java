/*
 * Receives sub-screen changes from SubTabView, whose first argument is its tabIndex, and passes
 * them to setupTab before restyling that tab's menu bar for the new index.
 */
package com.mellario.appstore.activity;

import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.widgets.Screen.OnScreenChangedListener;

/**
 * 子tab切换监听
 * 
 */
class SubTabChangeListener implements OnScreenChangedListener
{
    ManagerActivity activity;

    SubTabChangeListener(ManagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onScreenChanged(int oldIndex, final int newIndex)
    {
        activity.setupTab(oldIndex, newIndex);
        /* 更新menubar */
        AppUtil.updateMenuBarStyle(oldIndex, activity.subTabViews[oldIndex].menuBar, newIndex);
    }
}
