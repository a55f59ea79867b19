/*
 * A banner item of type 6, so isUrlLink is true, holding a target URL and an image path, keyed by
 * the banner image key.
 */
package com.mellario.appstore.data.entity;

public class BannerUrl extends BaseItemModel {

	private final String url;

	public BannerUrl(String url, String bitmap) {
		this.type = 6;
		this.url = url;
		this.imgPath = bitmap;
	}

	@Override
	public final String getItemKey(boolean... flag) {
		return getBannerImgKey();
	}

	public String getUrl() {
		return this.url;
	}

}
