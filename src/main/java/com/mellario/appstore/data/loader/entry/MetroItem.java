package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class MetroItem {
    // 图片个数 4701;
    @TLVAttribute(description = "图片个数", tag = 4701)
    private int picCount;
    // 图片地址 4706;
    @TLVAttribute(description = "图片URL", tag = 4706)
    private ArrayList<String> picURLList;

    /**
     * @return the picCount
     */
    public int getPicCount() {
        // picCount comes under its own tag 4701 and is not tied to the size of picURLList, so the
        // two may differ.
        return this.picCount;
    }

    /**
     * @param picCount the picCount to set
     */
    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    /**
     * @return the picURLList
     */
    public ArrayList<String> getPicURLList() {
        return this.picURLList;
    }

    /**
     * @param picURLList the picURLList to set
     */
    public void setPicURLList(ArrayList<String> picURLList) {
        // The list is stored as given, not copied, and may be null if tag 4706 was absent.
        this.picURLList = picURLList;
    }

}
