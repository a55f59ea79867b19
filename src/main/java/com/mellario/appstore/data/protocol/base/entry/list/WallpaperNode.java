package com.mellario.appstore.data.protocol.base.entry.list;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * 壁纸节点.
 */
public class WallpaperNode {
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
     * 预留字段，暂不下发.
     */
    @TLVAttribute(tag = 4804, description = "预留字段，暂不下发")
    private String desc;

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
     * 图片的fileId.
     */
    @TLVAttribute(tag = 1636)
    private String fileId;


    /**
     * fileId uses tag 1636, the same banner-image tag other nodes name imageFileId, but here it is
     * given no banner-only note.
     */
    public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
     * getter method.
     * 
     * @see WallpaperNode#resId
     * @return the resId
     */

    public int getResId() {
        return resId;
    }

    /**
     * setter method.
     * 
     * @see WallpaperNode#resId
     * @param resId
     *            the resId to set
     */

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * getter method.
     * 
     * @see WallpaperNode#resName
     * @return the resName
     */

    public String getResName() {
        return resName;
    }

    /**
     * setter method.
     * 
     * @see WallpaperNode#resName
     * @param resName
     *            the resName to set
     */

    public void setResName(String resName) {
        this.resName = resName;
    }

    /**
     * getter method.
     * 
     * @see WallpaperNode#desc
     * @return the desc
     */

    public String getDesc() {
        // desc is reserved and is not sent for now, so expect null.
        return desc;
    }

    /**
     * setter method.
     * 
     * @see WallpaperNode#desc
     * @param desc
     *            the desc to set
     */

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * getter method.
     * 
     * @see WallpaperNode#fileSize
     * @return the fileSize
     */

    public int getFileSize() {
        return fileSize;
    }

    /**
     * setter method.
     * 
     * @see WallpaperNode#fileSize
     * @param fileSize
     *            the fileSize to set
     */

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * getter method.
     * 
     * @see WallpaperNode#price
     * @return the price
     */

    public int getPrice() {
        // price is in fen, so 200 means 2.00 yuan.
        return price;
    }

    /**
     * setter method.
     * 
     * @see WallpaperNode#price
     * @param price
     *            the price to set
     */

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * getter method.
     * 
     * @see WallpaperNode#currentDc
     * @return the currentDc
     */

    public int getCurrentDc() {
        return currentDc;
    }

    /**
     * setter method.
     * 
     * @see WallpaperNode#currentDc
     * @param currentDc
     *            the currentDc to set
     */

    public void setCurrentDc(int currentDc) {
        this.currentDc = currentDc;
    }

}
