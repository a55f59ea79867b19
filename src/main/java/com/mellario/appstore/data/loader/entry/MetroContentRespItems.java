/*
 * Wraps the tag-600 list of MetroUnit entries held by MetroContentResponse under tag 3507; the
 * list starts null and is passed in and out by reference.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class MetroContentRespItems {
    // 600
    @TLVAttribute(tag = 600)
    ArrayList<MetroUnit> items = null;

    public ArrayList<MetroUnit> getItems() {
        return items;
    }

    public void setItems(ArrayList<MetroUnit> items) {
        this.items = items;
    }

}
