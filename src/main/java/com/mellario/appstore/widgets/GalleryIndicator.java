/*
 * Shows one dot per gallery image: setItems rebuilds the dots and selects the first, and
 * onPageSwitch moves the selection as pages turn.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.data.entity.BaseItemModel;

import java.util.List;

/**
 * 画廊的页码指示：每张图一个圆点，当前页的圆点选中。
 */
public class GalleryIndicator extends LinearLayout {

    public GalleryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<BaseItemModel> items, ImageCache imageCache) {
        removeAllViews();
        // A null list counts as empty and leaves no dots.
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.gallery_dot);
            addView(dot);
        }
        onPageSwitch(0);
    }

    /** 画廊翻到第position张 */
    public void onPageSwitch(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The modulo lets a looping gallery pass ever-growing positions: with 3 dots, position
            // 4 selects dot 1. With no dots the loop body never runs, so there is no division by
            // zero.
            getChildAt(i).setSelected(i == position % count);
        }
    }
}
