/*
 * Holds a list of strings under tag 2506, the tag MetroUnit uses for its single picMd5 string, and
 * formats that list in toString.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class MetroPicRequstItem {
    @TLVAttribute(tag = 2506)
    private ArrayList<String> picVerList;

    public ArrayList<String> getPicVerList() {
        return picVerList;
    }

    public void setPicVerList(ArrayList<String> picVerList) {
        this.picVerList = picVerList;
    }

    /**
     * Appends each entry followed by ';', so a list of "a" and "b" gives "picVerList=[a;b;]" and
     * an empty list gives "picVerList=[]"; picVerList must be set before this runs, as the loop
     * over a null list throws NullPointerException.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("picVerList=[");
        for (String item : picVerList) {
            buffer.append(item).append(";");
        }
        buffer.append("]");
        return buffer.toString();
    }

}
