/*
 * LocalItemContent plus one int, drawId, taken in the constructor and only readable afterwards, so
 * changing it means building a new content.
 */
package com.mellario.appstore.itemview.factory;

import android.view.View;

import com.mellario.appstore.adapter.OnClickItemListener;
import com.mellario.appstore.data.entity.BaseItemModel;

public class MovableContent extends LocalItemContent{
    
    /**
     * 要往上移动的id
     */
    private int drawId;

    public MovableContent(BaseItemModel itemInfo, View convertView,
            int position, OnClickItemListener listener,int drawId) {
        super(itemInfo, convertView, position, listener);
        this.drawId = drawId;
    }
    
    public int getDrawId() {
        return drawId;
    }

}
