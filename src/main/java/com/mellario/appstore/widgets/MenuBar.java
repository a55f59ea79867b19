/*
 * Row of equal-width tabs that can work both ways with a Screen: a click goes to the indicator
 * listener if one is set, and Screen then calls onScreenChanged to move the selection. Without a
 * listener a click just selects the tab directly.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.Constants;

/**
 * 标签栏：横向排列的标签，点击标签通知所连的分页容器，翻页时选中对应标签。
 */
public class MenuBar extends LinearLayout implements Screen.OnScreenChangedListener, View.OnClickListener {

    private Indicator.OnIndicatorChangeListener indicatorChangeListener;

    public MenuBar(Context context) {
        this(context, null);
    }

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnIndicatorChangeListener(Indicator.OnIndicatorChangeListener listener) {
        indicatorChangeListener = listener;
    }

    /** 添加一个等宽的标签，标签的Tag为其索引 */
    public void addTabView(View tab) {
        // A tag the caller already set is kept; otherwise the tag is the index at add time.
        if (tab.getTag() == null) {
            tab.setTag(getChildCount());
        }
        tab.setOnClickListener(this);
        // Width 0 with weight 1 shares the row equally among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    public View getTabAt(int index) {
        return getChildAt(index);
    }

    public int getCount() {
        return getChildCount();
    }

    /** 一个标签的宽度 */
    public int getUnitWidth() {
        // The divisor is at least 1: width 720 with 4 tabs gives 180, and with no tabs 720.
        return Config.getWidth() / Math.max(getCount(), 1);
    }

    /** google风格：标签栏随翻页滑动 */
    public boolean isGoogleStyle() {
        return Constants.themeStyle == 1;
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (indicatorChangeListener != null) {
            indicatorChangeListener.onIndicatorChanged(index);
        } else {
            onScreenChanged(index, index);
        }
    }

    @Override
    public void onScreenChanged(int from, int to) {
        for (int i = 0; i < getChildCount(); i++) {
            // from is ignored; only the target tab ends selected, and an index outside the tabs
            // clears them all.
            getChildAt(i).setSelected(i == to);
        }
    }
}
