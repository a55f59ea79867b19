/*
 * Page whose content loads off the UI thread. startLoad shows the loading state and hands this
 * Runnable to a worker through requestThreadService. run then calls loadContent on that thread
 * and, only on success, posts showCachedImage back to the view's thread.
 */
package com.mellario.appstore.widgets.mainpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 异步加载内容的页面：构造时建好内容视图，startLoad在后台线程中载入内容，载入后在界面线程显示。
 */
public abstract class AbsContentView extends FrameLayout implements Runnable {

    public AbsContentView(Context context) {
        super(context);
        // These abstract calls run inside the superclass constructor, before subclass field
        // initializers, so implementations cannot rely on their own fields. The empty view is
        // added after the content, so FrameLayout draws it on top.
        View content = createContentView();
        if (content != null) {
            addView(content);
        }
        View empty = createEmptyView();
        if (empty != null) {
            addView(empty);
        }
    }

    protected abstract View createContentView();

    protected abstract View createEmptyView();

    /** 载入内容，内容可用时返回true */
    public abstract boolean loadContent();

    /** 把本视图交给后台线程执行 */
    protected abstract void requestThreadService();

    public abstract void showLoadingState();

    protected static View inflateView(Context context, int layoutId, ViewGroup root) {
        // With a non-null root, the inflated layout is attached to that root and the root itself
        // is returned.
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    /** 预览模式：页面占满屏幕 */
    public void setPreviewMode(boolean previewMode) {
        if (previewMode) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** 回到未载入的状态，由子类重置其提示 */
    public void resetView() {
    }

    protected void startLoad() {
        // The loading state is shown before the work is queued, so it is visible before any result
        // can arrive.
        showLoadingState();
        requestThreadService();
    }

    /** 后台线程：载入成功后在界面线程显示 */
    @Override
    public void run() {
        // This runs on the worker thread. When loadContent returns false, nothing is posted and
        // the loading state stays.
        if (loadContent()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showCachedImage();
                }
            });
        }
    }

    /** 显示已载入（缓存中）的内容 */
    public void showCachedImage() {
        setVisibility(View.VISIBLE);
    }
}
