/*
 * Wraps one centered ProgressBar whose visibility start and stop toggle.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 整页的加载视图：居中的进度圈，start/stop控制其转动。
 */
public class LoadView extends FrameLayout {

    private final ProgressBar progressBar;

    /**
     * @param start 为true时立即开始转动
     */
    public LoadView(Context context, boolean start) {
        super(context);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Calling start or stop here makes the initial visibility explicit instead of relying on
        // the ProgressBar default.
        if (start) {
            start();
        } else {
            stop();
        }
    }

    public void start() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stop() {
        // INVISIBLE keeps the spinner's space, so the layout does not shift when it starts again.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
