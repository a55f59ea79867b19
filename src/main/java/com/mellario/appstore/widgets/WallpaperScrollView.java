/*
 * Scroll view with its vertical scroll bar turned off, used as one page of a wallpaper gallery.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 壁纸画廊中的一页：竖直方向可滚动查看整张壁纸。
 */
public class WallpaperScrollView extends ScrollView {

    public WallpaperScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }
}
