/*
 * Bean for an image response, holding a count under tag 4701 and URL strings under tag 4706, the
 * tag BigPicResponseItem uses for a single URL. The setters are independent, so imageCount need
 * not match the list's size.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 图片数据项
 */
public class ApkIconResponseItem {

	/**
	 * 图片个数
	 */
	@TLVAttribute(tag = 4701, description = "图片个数")
	private int imageCount;

	/**
	 * 图片URL列表
	 */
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
