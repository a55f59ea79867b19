/*
 * ItemContent plus a click listener fixed at construction; the field is protected so subclasses
 * such as MovableContent can read it directly, and it may be null.
 */
package com.mellario.appstore.itemview.factory;

import android.view.View;

import com.mellario.appstore.adapter.OnClickItemListener;
import com.mellario.appstore.data.entity.BaseItemModel;

public class LocalItemContent extends ItemContent {
    protected OnClickItemListener listener = null;

    public LocalItemContent(BaseItemModel itemInfo, View convertView,
            int position, OnClickItemListener listener) {
        super(itemInfo, convertView, position);
        this.listener = listener;
    }

    public OnClickItemListener getListener() {
        return listener;
    }
}
