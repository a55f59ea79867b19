/*
 * Single-line text that scrolls endlessly as a marquee.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行滚动显示（跑马灯）的文本。
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    /** 一直处于焦点状态，跑马灯才会滚动 */
    @Override
    public boolean isFocused() {
        // Reporting focus always lets the marquee run without real focus; any other caller of
        // isFocused also gets true.
        return true;
    }
}
