/*
 * Adapts a topic entry to HomeAdapter. It passes null for the sixth constructor argument, switches
 * on the alternate icon type, and has the view factory build every row with view type 4.
 */
package com.mellario.appstore.adapter;

import android.view.View;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.itemview.factory.AbsContent;

import java.util.Map;

/**
 * 专题条目的Adapter
 */
public class TopicAdapter extends HomeAdapter {

    public TopicAdapter(BaseActivity context, ItemModel entry, int modelType,
            Map<Integer, BaseItemModel> itemCtx, boolean isCycle, ImageCache imageCache) {
        super(context, entry, modelType, itemCtx, isCycle, null, imageCache);
        // Set right after the base constructor, so everything the base does afterwards sees the
        // alternate icon type.
        setIconType(true);
    }

    @Override
    protected final View buildItemView(AbsContent content) {
        return viewFactory.createView(4, content);
    }
}
