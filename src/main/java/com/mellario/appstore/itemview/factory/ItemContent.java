/*
 * Row content for a single model, adding a recommend flag and a mark type that default to false
 * and -1 and are set after construction; subclasses extend it for paired, headed, local and
 * recommend rows.
 */
package com.mellario.appstore.itemview.factory;

import android.view.View;

import com.mellario.appstore.data.entity.BaseItemModel;

public class ItemContent extends AbsContent {
    /**
     * 是否显示推荐
     */
    private boolean showRecommend = false;
    
    /**
     * 此item的标记
     */
    private int markType = -1;
    
    public ItemContent(BaseItemModel itemInfo, View convertView, int position) {
        super(itemInfo, convertView, position);
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    public boolean isShowRecommend() {
        return showRecommend;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public int getMarkType() {
        return markType;
    }
}
