/*
 * Wrapper holding a list of picture MD5 strings under tag 2506. DetailResponse nests it twice:
 * once for pictures and once for thumbnails.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class DetailPicVers {

    @TLVAttribute(tag = 2506, description = "图片md5列表")
    private ArrayList<String> picVerList;

    public ArrayList<String> getPicVerList() {
        return this.picVerList;
    }

    public void setPicVerList(ArrayList<String> picVerList) {
        this.picVerList = picVerList;
    }
}
