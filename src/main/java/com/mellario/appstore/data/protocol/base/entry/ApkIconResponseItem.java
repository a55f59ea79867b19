/*
 * Holds an image count under tag 4701 and a list of image URLs under tag 4706.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

public class ApkIconResponseItem {
	/**
	 * Stored apart from imageUrlList; nothing in this class keeps the count equal to the list's
	 * size.
	 */
	@TLVAttribute(tag = 4701, description = "图片个数")
	private int imageCount;

	@TLVAttribute(tag = 4706, description = "图片URL")
	private ArrayList<String> imageUrlList;

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public ArrayList<String> getImageUrlList() {
		return imageUrlList;
	}

	public void setImageUrlList(ArrayList<String> imageUrlArray) {
		this.imageUrlList = imageUrlArray;
	}
}
