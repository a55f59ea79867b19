/*
 * Horizontal pager whose children each take its full size and sit side by side. current is the
 * only page state: setCurrent clamps or wraps the target, animates the scroll with a Scroller that
 * computeScroll advances each frame, and tells child pages, the Indicator and every
 * OnScreenChangedListener such as a MenuBar. Touch handling drags the scroll freely within the
 * bounce limits and, on release, picks a page for setCurrent. onLayout restores the scroll to
 * current after size changes.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分页容器：每个子视图占满一屏，可拖动翻页，翻页时通知监听器、菜单栏和指示器。
 */
public class Screen extends ViewGroup implements Indicator.OnIndicatorChangeListener {

    /** 翻页：from为离开的页，to为到达的页 */
    public interface OnScreenChangedListener {
        void onScreenChanged(int from, int to);
    }

    /** 拖动中：lastX为当前的横向滚动位置 */
    public interface OnBounceBackListener {
        void onBounceBack(int lastX);
    }

    /** 滚动到页后 */
    public interface OnScrollToListener {
        void onScrollToEnd();
    }

    /** 所在页显示或离开 */
    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }

    /** 配置（如屏幕方向）变化后刷新 */
    public interface OnConfigurationChangeListener {
        void refresh();
    }

    private final Scroller scroller;
    /**
     * Kept free of nulls and duplicates by addOnScreenChangedListener.
     */
    private final List<OnScreenChangedListener> listeners = new ArrayList<OnScreenChangedListener>();
    private OnBounceBackListener bounceBackListener;
    private OnScrollToListener scrollToListener;
    private Indicator indicator;
    private boolean scrollable = true;
    private boolean circle;
    /**
     * Overscroll in pixels allowed before the first and after the last page; 0 means none.
     */
    private int bounceSpace;
    private int current;
    /**
     * lastMotionX tracks the previous move for drag deltas, downX the press point for the swipe
     * distance.
     */
    private float lastMotionX;
    private float downX;
    /**
     * Set by onInterceptTouchEvent once a touch has moved far enough to count as a page drag.
     */
    private boolean dragging;

    public Screen(Context context) {
        this(context, null);
    }

    public Screen(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void addOnScreenChangedListener(OnScreenChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnScreenChangedListener(OnScreenChangedListener listener) {
        listeners.remove(listener);
    }

    /** 只保留这一个翻页监听器 */
    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        listeners.clear();
        addOnScreenChangedListener(listener);
    }

    public void setOnBounceBackListener(OnBounceBackListener listener) {
        bounceBackListener = listener;
    }

    public void setOnScrollToListener(OnScrollToListener listener) {
        scrollToListener = listener;
    }

    public void setMenuBar(MenuBar menuBar) {
        addOnScreenChangedListener(menuBar);
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** 首尾相接：越过末页回到首页 */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /** 首页之前、末页之后可拖出的最大距离 */
    public void setBounceSpace(int space) {
        bounceSpace = space;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    public void onIndicatorChanged(int index) {
        setCurrent(index);
    }

    public void setCurrent(int index) {
        int count = getChildCount();
        // With no children the index is only stored, floored at 0; onLayout scrolls to it once
        // pages exist and the size changes.
        if (count == 0) {
            current = Math.max(index, 0);
            return;
        }
        if (circle) {
            // Wrapping also handles negatives: with 3 pages, -1 gives 2 and 3 gives 0.
            index = (index % count + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        int from = current;
        current = index;
        int dx = index * getWidth() - getScrollX();
        // The same page means a zero-length scroll, snapping back after a short drag; a real
        // change animates over 300 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, from == index ? 0 : 300);
        invalidate();
        // Only a real page change tells the old and new children that implement
        // OnVisibilityChangeListener.
        if (from != index) {
            visibilityOf(from, false);
            visibilityOf(index, true);
        }
        if (indicator != null) {
            indicator.setCurrent(index);
        }
        // Listeners are called even when from equals index, and a copy is iterated so a listener
        // may add or remove itself.
        for (OnScreenChangedListener l : new ArrayList<OnScreenChangedListener>(listeners)) {
            l.onScreenChanged(from, index);
        }
        // Before layout the width is 0, so no animation can run; it is cancelled and the scroll
        // end is reported at once.
        if (getWidth() == 0) {
            scroller.abortAnimation();
            if (scrollToListener != null) {
                scrollToListener.onScrollToEnd();
            }
        }
    }

    private void visibilityOf(int index, boolean visible) {
        View child = getChildAt(index);
        if (child instanceof OnVisibilityChangeListener) {
            ((OnVisibilityChangeListener) child).onVisibilityChanged(visible);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
            // Fires once, on the frame where the scroll finishes.
            if (scroller.isFinished() && scrollToListener != null) {
                scrollToListener.onScrollToEnd();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Every child gets exactly the container's size, so one child is one page.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Skipped while animating; otherwise after a size change, such as rotation, the scroll
        // moves to the same page at the new width.
        if (changed && scroller.isFinished()) {
            scrollTo(current * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move of more than 16 px from the press takes the touch from the
                // children; taps and small moves stay with them.
                dragging = Math.abs(ev.getX() - downX) > 16;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        int width = getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any settling animation so the drag starts from where the page is now.
                scroller.abortAnimation();
                downX = lastMotionX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = getScrollX() + Math.round(lastMotionX - ev.getX());
                int max = Math.max(getChildCount() - 1, 0) * width;
                // Clamp example: 3 pages of width 480 with bounceSpace 60 allow x from -60 to
                // 1020.
                x = Math.max(-bounceSpace, Math.min(x, max + bounceSpace));
                lastMotionX = ev.getX();
                scrollTo(x, 0);
                if (bounceBackListener != null) {
                    bounceBackListener.onBounceBack(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The page nearest the scroll position is chosen first.
                int page = width == 0 ? current : Math.round(getScrollX() * 1.0f / width);
                // A swipe over a quarter width that did not pass halfway still turns one page:
                // width 480, on page 1, the finger moves 150 px left, scroll 630 rounds to page 1,
                // 150 > 120, so page 2.
                if (page == current && Math.abs(ev.getX() - downX) > width / 4) {
                    page += ev.getX() < downX ? 1 : -1;
                }
                // In circle mode the page stays unclamped so setCurrent wraps it, such as -1 to
                // the last page.
                if (!circle) {
                    page = Math.max(0, Math.min(page, getChildCount() - 1));
                }
                setCurrent(page);
                return true;
            default:
                return true;
        }
    }
}
