/*
 * Pairs a link URL with an optional image file ID, each bound to a TLV tag. CompositeNode holds it
 * under tag 1633, and the accessors store and return values unchanged.
 */
package com.mellario.appstore.data.protocol.base.entry.list;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 链接节点.
 */
public class UrlNode {

    /**
     * url.
     */
    @TLVAttribute(tag = 1638, description = "url")
    private String url;

    /**
     * 图片的fileId，市场banner图才会有fileId.
     */
    @TLVAttribute(tag = 1636, description = "图片的fileid，市场banner图才会有fileId")
    private String imageFileId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageFileId() {
        return imageFileId;
    }

    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

}
