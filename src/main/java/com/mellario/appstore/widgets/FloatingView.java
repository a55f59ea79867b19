/*
 * An AppListView that fills a FrameLayout parent and is bound to its adapter at construction.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import com.mellario.appstore.adapter.AbsAppListAdapter;

/**
 * 整页的应用列表，列表数据来自给定的adapter。
 */
public class FloatingView extends AppListView {

    public FloatingView(Context context, AbsAppListAdapter adapter) {
        super(context);
        // MATCH_PARENT on both axes makes the view take the full size of its FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setAdapter(adapter);
    }
}
