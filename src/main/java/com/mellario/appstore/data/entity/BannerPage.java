/*
 * A banner item of type 5, so isPage is true, carrying a page position and an image path; its item
 * key is the banner image key derived from that path.
 */
package com.mellario.appstore.data.entity;

public class BannerPage extends BaseItemModel {

	private final String pagePos;

	public BannerPage(String pagePos, String bitmap) {
		this.type = 5;
		this.pagePos = pagePos;
		this.imgPath = bitmap;
	}

	@Override
	public final String getItemKey(boolean... flag) {
		return getBannerImgKey();
	}

	public String getPagePos() {
		return this.pagePos;
	}

}
