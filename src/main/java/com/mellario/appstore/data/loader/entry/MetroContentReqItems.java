/*
 * Wraps the tag-600 list of MetroContentReqItem pairs that MetroContentRequest nests under tag
 * 3506; the list starts null and both accessors pass the same list object through.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class MetroContentReqItems {
    // 600
    @TLVAttribute(tag = 600)
    ArrayList<MetroContentReqItem> itemList = null;

    public ArrayList<MetroContentReqItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<MetroContentReqItem> itemList) {
        this.itemList = itemList;
    }
}
