/*
 * Requests icon URLs for a batch of apps and writes each returned URL back onto the matching item.
 * getRequestBean extends the shared image request from ImgUrlData with one app id and version per
 * item. handleResponse pairs the returned URLs with the items by position.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.base.entry.ApkIconItem;
import com.mellario.appstore.data.protocol.base.entry.ApkIconItems;
import com.mellario.appstore.data.protocol.base.entry.ApkIconResponseItem;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 获取图片url请求类<br>
 * 取apkicon的url
 * 
 */
public class ImgUrlAppIconData extends ImgUrlData {

	List<BaseItemModel> items = null;

	public ImgUrlAppIconData(List<BaseItemModel> items) {
		super(1);
		this.items = items;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest requestObject = (ImgUrlRequest) super.getRequestBean();
		ApkIconItems apkIconItems = new ApkIconItems();
		ArrayList<ApkIconItem> reqapkIconItems = new ArrayList<ApkIconItem>();
		for (BaseItemModel baseitem : items) {
			// Every item must be a DownloadInfo, because any other BaseItemModel fails this cast.
			DownloadInfo item = (DownloadInfo) baseitem;
			ApkIconItem apkIconItem = new ApkIconItem();
			apkIconItem.setAppID(item.appId);
			apkIconItem.setAppVersion(item.versionCode);
			reqapkIconItems.add(apkIconItem);
		}
		apkIconItems.setApkIconItemList(reqapkIconItems);
		requestObject.setAppIconItems(apkIconItems);
		return requestObject;
	}

	@Override
	public final void handleResponse(byte[] buffer, AbsInPacket paket)
			throws DataException {
		ImgUrlResponse  resp = (ImgUrlResponse) paket;
		ApkIconResponseItem apkIconResponseItem = resp.getApkIconResponseItem();
		// The counts must match so that URL i can be stored on item i; three items with two URLs
		// throws DataException.
		if (apkIconResponseItem.getImageCount() != items.size()) {
			throw new DataException("请求数与返回数不匹配!");
		}
		ArrayList<String> minurls = apkIconResponseItem.getImageUrlList();
		for (int i = 0; i < minurls.size(); i++) {
			// The URL is stored in the item's name field.
			items.get(i).name = minurls.get(i);
		}
	}
}
