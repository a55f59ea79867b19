/*
 * Inflates loading_view into itself and sets the spinner layout, retry icon, text and its own
 * visibility from one state code.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;

import org.apache.commons.lang.StringUtils;

/**
 * 列表尾部的加载状态：1 完成，2 失败（可点击重试），3 加载中。
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
    }

    public void setStatus(int state, int messageId) {
        // Wraps one string resource as the only message line.
        showStateWithMessages(state, new String[] { getContext().getString(messageId) });
    }

    public void showState(int state) {
        showStateWithMessages(state, null);
    }

    public void showStateWithMessages(int state, String[] messages) {
        // Several messages show one per line; null gives empty text.
        String text = messages == null ? "" : StringUtils.join(messages, "\n");
        findViewById(R.id.loading_layout).setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.loading_icon).setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txt_info)).setText(text);
        // State 1 hides the whole view only when there is no text; with text it shows the message
        // alone. For example showState(2) shows the retry icon, hides the spinner layout, clears
        // the text and keeps the view visible.
        setVisibility(state == 1 && text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
