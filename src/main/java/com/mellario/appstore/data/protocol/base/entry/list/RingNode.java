package com.mellario.appstore.data.protocol.base.entry.list;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 铃声节点.
 */
public class RingNode {
    /**
     * 资源ID.
     */
    @TLVAttribute(tag = 2000, description = "资源ID")
    private int resId;

    /**
     * 资源名称.
     */
    @TLVAttribute(tag = 4801, description = "资源名称")
    private String resName;

    /**
     * 歌手名称.
     */
    @TLVAttribute(tag = 4802, description = "歌手名称")
    private String singer;

    /**
     * 资源大小，单位：byte.
     */
    @TLVAttribute(tag = 4803, description = "资源大小，单位：byte")
    private int fileSize;

    /**
     * 收费金额，单位：分.
     */
    @TLVAttribute(tag = 4805, description = "收费金额，单位：分")
    private int price;

    /**
     * 下载数.
     */
    @TLVAttribute(tag = 2006, description = "下载数")
    private int currentDc;

    /**
     * getter method.
     * 
     * @see RingNode#resId
     * @return the resId
     */

    public int getResId() {
        // resId shares tag 2000 with AppNode.appId, and currentDc shares tag 2006; tags are
        // resolved per class.
        return resId;
    }

    /**
     * setter method.
     * 
     * @see RingNode#resId
     * @param resId
     *            the resId to set
     */
    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * getter method.
     * 
     * @see RingNode#resName
     * @return the resName
     */

    public String getResName() {
        return resName;
    }

    /**
     * setter method.
     * 
     * @see RingNode#resName
     * @param resName
     *            the resName to set
     */
    public void setResName(String resName) {
        this.resName = resName;
    }

    /**
     * getter method.
     * 
     * @see RingNode#singer
     * @return the singer
     */

    public String getSinger() {
        return singer;
    }

    /**
     * setter method.
     * 
     * @see RingNode#singer
     * @param singer
     *            the singer to set
     */
    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * getter method.
     * 
     * @see RingNode#fileSize
     * @return the fileSize
     */

    public int getFileSize() {
        // fileSize is in bytes as an int, capping it at Integer.MAX_VALUE.
        return fileSize;
    }

    /**
     * setter method.
     * 
     * @see RingNode#fileSize
     * @param fileSize
     *            the fileSize to set
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * getter method.
     * 
     * @see RingNode#price
     * @return the price
     */

    public int getPrice() {
        // price is in fen (1/100 yuan), so 150 means 1.50 yuan; keep it an integer to avoid
        // rounding.
        return price;
    }

    /**
     * setter method.
     * 
     * @see RingNode#price
     * @param price
     *            the price to set
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * getter method.
     * 
     * @see RingNode#currentDc
     * @return the currentDc
     */

    public int getCurrentDc() {
        return currentDc;
    }

    /**
     * setter method.
     * 
     * @see RingNode#currentDc
     * @param currentDc
     *            the currentDc to set
     */
    public void setCurrentDc(int currentDc) {
        this.currentDc = currentDc;
    }

}
