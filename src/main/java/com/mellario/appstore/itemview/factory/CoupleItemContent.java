/*
 * Row content carrying two models side by side: the first model and its markType live in
 * ItemContent, the second and markType2 here.
 */
package com.mellario.appstore.itemview.factory;

import android.view.View;

import com.mellario.appstore.data.entity.BaseItemModel;

public class CoupleItemContent extends ItemContent{
    
    private BaseItemModel itemInfo2 = null;
    /**
     * 第二个item的标记
     */
    private int markType2 = -1;
    public CoupleItemContent(BaseItemModel itemInfo, BaseItemModel itemInfo2, View convertView, int position) {
        super(itemInfo, convertView, position);
        setItemInfo2(itemInfo2);
    }
    public void setItemInfo2(BaseItemModel itemInfo2) {
        this.itemInfo2 = itemInfo2;
    }
    public BaseItemModel getItemInfo2() {
        return itemInfo2;
    }
    /**
     * markType2 stays -1 until this is called; the constructor does not set it.
     */
    public void setMarkType2(int markType2) {
        this.markType2 = markType2;
    }
    public int getMarkType2() {
        return markType2;
    }
}
