package com.mellario.appstore.data.protocol.base.entry.list;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 页面节点.
 */
public class PageNode {
    /**
     * 页面位置，例子：0#1.
     */
    @TLVAttribute(tag = 1639, description = "页面位置，例子：0#1")
    private String pagePos;

    /**
     * 图片的fileId，市场banner图才会有fileId.
     */
    @TLVAttribute(tag = 1636, description = "图片的fileid，市场banner图才会有fileId")
    private String imageFileId;

    /**
     * getter method.
     * 
     * @see PageNode#pagePos
     * @return the pagePos
     */

    public String getPagePos() {
        // pagePos is a position string such as "0#1"; it is passed through as text and never
        // parsed here.
        return pagePos;
    }

    /**
     * setter method.
     * 
     * @see PageNode#pagePos
     * @param pagePos
     *            the pagePos to set
     */
    public void setPagePos(String pagePos) {
        this.pagePos = pagePos;
    }

    /**
     * getter method.
     * 
     * @see PageNode#imageFileId
     * @return the imageFileId
     */

    public String getImageFileId() {
        return imageFileId;
    }

    /**
     * setter method.
     * 
     * @see PageNode#imageFileId
     * @param imageFileId
     *            the imageFileId to set
     */
    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

}
