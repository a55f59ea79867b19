/*
 * Wraps a list of ApkIconItem under tag 600, the same tag CheckAppsUpdateRequestItems and
 * CommentListResponseItems give their lists; the list stays null until set.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;

/**
 * 图标请求包
 */
public class ApkIconItems {
	@TLVAttribute(tag = 600, description = "应用请求")
	private ArrayList<ApkIconItem> apkIconItemList;

	public ArrayList<ApkIconItem> getApkIconItemList() {
		return apkIconItemList;
	}

	public void setApkIconItemList(ArrayList<ApkIconItem> apkIconItemList) {
		this.apkIconItemList = apkIconItemList;
	}

}
