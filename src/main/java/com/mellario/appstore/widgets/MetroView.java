/*
 * Tile that shows one AppItem taken from its parent MetroContentView, either as text (displayMode
 * 1, the default) or as an image (displayMode 0, after setImageMode). bindItem picks the item type
 * from the mode and layoutType and sets contentState. bindImage must run after bindItem, since it
 * reads the bound item's imageUrl. Touch handling draws its own pressed overlay and reports a
 * click to the context when the context is an OnClickListener.
 */
package com.mellario.appstore.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.base.core.util.AppLogger;
import com.mellario.appstore.manager.AppConfig;
import com.mellario.appstore.data.model.AppItem;
import com.mellario.appstore.common.ContentCache;
import com.mellario.appstore.common.DisplayUtils;

public class MetroView extends TextView {
    /**
     * Stays -1 until an item is bound; it then becomes 1 when the item has a link and 0 when it
     * has none. A poll that returns null leaves the previous value in place.
     */
    public int contentState = -1;
    private int layoutType;
    private int displayMode = 1;
    private boolean pressed = false;
    public MetroContentView parent;

    public MetroView(MetroContentView parent) {
        super(parent.getContext());
        this.parent = parent;
        // Clicks go to the activity only when it implements OnClickListener; onTouchEvent checks
        // the context the same way.
        if (parent.getContext() instanceof OnClickListener) {
            this.setOnClickListener((OnClickListener) parent.getContext());
        }
    }

    public final void setupTextStyle() {
        displayMode = 1;
        this.setTextColor(Color.WHITE);
        this.setTextSize(ContentCache.textSize);
        this.setGravity(Gravity.LEFT | Gravity.BOTTOM);
    }

    public AppItem item;

    public final void setLayoutType(int type) {
        layoutType = type;
    }

    public final void setImageMode() {
        displayMode = 0;
    }

    /**
     * Item type by layoutType: image mode maps layouts 1, 2, 3 and 4 to types 2, 4, 5 and 6; text
     * mode maps layouts 1, 2 and 5 to types 1, 3 and 1. Any other layoutType leaves item as it
     * was. Each successful call removes an item from the parent's shared pool.
     */
    public final void bindItem() {
        if (displayMode == 0) {
            switch (layoutType) {
            case 1:
                item = parent.pollItem(2);
                break;
            case 2:
                item = parent.pollItem(4);
                break;
            case 3:
                item = parent.pollItem(5);
                break;
            case 4:
                item = parent.pollItem(6);
                break;
            }
        } else {
            switch (layoutType) {
            case 1:
                item = parent.pollItem(1);
                break;
            case 2:
                item = parent.pollItem(3);
                break;
            case 5:
                item = parent.pollItem(1);
                break;
            }
            // Text mode shows the item's title, or placeholder text when no item or no title was
            // found.
            if (item != null && item.title != null) {
                this.setText(item.title);
            } else {
                this.setText("无文字");
            }
        }
        if (item != null) {
            if (item.link != null) {
                contentState = 1;
            } else {
                contentState = 0;
            }
        }
    }

    public final void bindImage() {
        if (displayMode == 0) {
            if (item != null && item.imageUrl != null) {
                // The bitmap comes from the AppConfig cache, keyed by imageUrl. When it is not
                // cached yet, the background is left unchanged.
                Bitmap bm = (Bitmap) AppConfig.getInstance().get(item.imageUrl);
                if (bm != null) {
                    setBackgroundDrawable(new BitmapDrawable(bm));
                }
            } else {
                this.setText("无图片");
            }
        }
    }

    int downX, downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // onTouchEvent does not handle ACTION_CANCEL, so the pressed highlight is cleared here
        // when a gesture is cancelled.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressed) {
                pressed = false;
                this.requestLayout();
                this.invalidate();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While pressed, a translucent tint is drawn over the text (alpha 64 of 255).
        if (pressed)
            canvas.drawARGB(64, 0, 78, 109);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            AppLogger.log("onTouchEvent metro_DOWN:");
            downX = (int) event.getX();
            downY = (int) event.getY();
            pressed = true;
            this.requestLayout();
            this.invalidate();

            // Consuming DOWN is what lets this view receive the following MOVE and UP events.
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            boolean b = pressed;
            if (pressed) {
                pressed = false;
                this.requestLayout();
                this.invalidate();
            }
            // A click fires only when the press survived, meaning no MOVE beyond the slop cleared
            // it.
            if (b) {
                if (getContext() instanceof OnClickListener) {
                    ((OnClickListener) getContext()).onClick(this);
                }
                return false;
            }
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Moving more than 15 px on either axis cancels the press. For example, DOWN at (100,
            // 100) and a MOVE to (100, 117) gives 17, so no click follows on UP.
            if (Math.abs(x - downX) > 15 || Math.abs(y - downY) > 15) {
                pressed = false;
                this.requestLayout();
                this.invalidate();
                downX = 0;
                downY = 0;
                return true;
            } else
                return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The arguments are ignored: padding is always 5 dp on the left and 8 dp at the bottom,
        // including when a style or layout sets it.
        super.setPadding(DisplayUtils.dip.toPx(5), 0, 0, DisplayUtils.dip.toPx(8));
    }

}
