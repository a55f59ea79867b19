/*
 * Wraps a list of ApkIconItem under TLV tag 600, the tag CheckAppsUpdateRequestItems also uses for
 * its list; the list starts null.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 应用图标数据项集合
 */
public class ApkIconItems {

	/**
	 * 应用请求数据集合
	 */
	@TLVAttribute(tag = 600, description = "应用请求")
	private ArrayList<ApkIconItem> apkIconItemList;

	public ArrayList<ApkIconItem> getApkIconItemList() {
		return apkIconItemList;
	}

	public void setApkIconItemList(ArrayList<ApkIconItem> apkIconItemList) {
		this.apkIconItemList = apkIconItemList;
	}

}
