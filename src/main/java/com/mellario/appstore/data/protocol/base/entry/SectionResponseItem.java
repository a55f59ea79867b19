/*
 * Section icon response item: an image count under tag 4701 and the image URLs under 4706. The
 * count is decoded separately from the list, and nothing here checks that it matches the size of
 * imageUrlList.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 栏目图标响应项
 */
public class SectionResponseItem {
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

	public void setImageUrlList(ArrayList<String> imageUrlList) {
		this.imageUrlList = imageUrlList;
	}
}
