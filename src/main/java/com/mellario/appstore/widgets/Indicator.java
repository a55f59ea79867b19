/*
 * Row of page dots where the first dot added starts selected. A click only reports the dot's index
 * to the listener; the selection moves when the owner, such as Screen, calls setCurrent back.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 分页指示器：一排圆点，当前页的圆点为选中状态，点击圆点翻到该页。
 */
public class Indicator extends LinearLayout implements View.OnClickListener {

    /** 选中了第index项（标签或圆点） */
    public interface OnIndicatorChangeListener {
        void onIndicatorChanged(int index);
    }

    private OnIndicatorChangeListener listener;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Dots must be added in page order, because a click reports the dot's child index.
     */
    public void addIndicatorView(ImageView view) {
        view.setOnClickListener(this);
        view.setSelected(getChildCount() == 0);
        addView(view);
    }

    /** 选中第index个圆点 */
    final void setCurrent(int index) {
        // An index outside the dots leaves none selected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onIndicatorChanged(indexOfChild(v));
        }
    }
}
