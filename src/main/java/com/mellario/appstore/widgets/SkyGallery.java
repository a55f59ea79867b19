/*
 * Gallery that turns its images on a timer and reports each selected position to an indicator.
 * setActive arms a run that reposts itself every five seconds on a Handler tied to the
 * constructing thread's Looper. Each run moves the selection, which fires onItemSelected and then
 * the indicator. setAdapter starts the rotation, visibility changes start or stop it, and leaving
 * the window cancels it. While discipline is set, finger scrolls and flings are swallowed, so only
 * the timer moves the images.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.adapter.GalleryAdapter;

/**
 * 图片画廊：可自动轮播（active时每5秒翻一张，circle时末张后回到首张），翻页时通知页码指示器。
 */
public class SkyGallery extends Gallery implements Screen.OnVisibilityChangeListener, AdapterView.OnItemSelectedListener,
        Runnable {

    private static final long SWITCH_DELAY = 5000L;
    private final Handler handler = new Handler();
    private GalleryIndicator pageSwitchListener;
    private ImageCache imageCache;
    private boolean active;
    private boolean circle = true;
    private boolean discipline;

    public SkyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gallery listens to its own selections, so moves from the timer and finger swipes
        // both reach the indicator.
        setOnItemSelectedListener(this);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The adapter gets a reference back to this gallery before super.setAdapter lays out any
        // items.
        if (adapter instanceof GalleryAdapter) {
            ((GalleryAdapter) adapter).setSkyGallery(this);
        }
        super.setAdapter(adapter);
        // Every new adapter restarts the five-second timer.
        setActive(true);
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public void setGalleryPageSwitchListener(GalleryIndicator listener) {
        pageSwitchListener = listener;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /** 为true时画廊不随手指滑动（图片不多于一屏） */
    public void setDiscipline(boolean discipline) {
        this.discipline = discipline;
    }

    /** 开始或停止自动轮播 */
    public void setActive(boolean active) {
        this.active = active;
        // Removing first keeps repeated calls from stacking several timers. With false, nothing is
        // reposted and rotation stops.
        handler.removeCallbacks(this);
        if (active) {
            handler.postDelayed(this, SWITCH_DELAY);
        }
    }

    /** 返回页面时重新绑定可见的图片（缓存中的图片可能已更新） */
    public void resume() {
        if (getAdapter() instanceof GalleryAdapter && imageCache != null) {
            ((GalleryAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void run() {
        int count = getCount();
        // Rotation needs at least two items. With one or none, nothing is reposted and the chain
        // ends until setActive(true) is called again.
        if (active && count > 1) {
            int next = getSelectedItemPosition() + 1;
            // Example with three items and item 2 selected: next is 3. With circle, 3 % 3 = 0
            // wraps to the first item. Without circle, the selection stays where it is, but the
            // timer still reposts.
            if (next < count || circle) {
                setSelection(next % count, true);
            }
            handler.postDelayed(this, SWITCH_DELAY);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        setActive(visible);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This also runs for programmatic selections made by run, not only for swipes. The
        // listener is null until an indicator is set.
        if (pageSwitchListener != null) {
            pageSwitchListener.onPageSwitch(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** 单击图片：由画廊自己通知点击监听器，parent为null */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        OnItemClickListener listener = getOnItemClickListener();
        // With no listener there is no click sound and the method returns false.
        if (listener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        // The parent argument is always null here, so listeners must not use it.
        listener.onItemClick(null, view, position, id);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The && short-circuits, so the base class never sees the gesture while discipline is
        // true.
        return !discipline && super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return !discipline && super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the pending run would keep a reference to the view and go on posting after
        // it leaves the window.
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
