/*
 * Push image response item: the image URLs are decoded from TLV tag 4706 into imageUrlList, the
 * same tag SectionResponseItem uses for its image URLs.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * push图响应项
 */
public class PushPicResponseItem {
	@TLVAttribute(tag = 4706, description = "push图片URL")
	private ArrayList<String> imageUrlList;

	public ArrayList<String> getImageUrlList() {
		return imageUrlList;
	}

	public void setImageUrlList(ArrayList<String> imageUrlList) {
		this.imageUrlList = imageUrlList;
	}
}
