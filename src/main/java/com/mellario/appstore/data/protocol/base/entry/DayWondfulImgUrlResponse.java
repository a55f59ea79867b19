/*
 * Response bean holding only a list of URL strings under TLV tag 4723, besides the inherited
 * response fields. The getter returns the stored list, not a copy.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class DayWondfulImgUrlResponse extends BaseResponse {

    @TLVAttribute(tag = 4723)
    private ArrayList<String> urls;

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }
}
