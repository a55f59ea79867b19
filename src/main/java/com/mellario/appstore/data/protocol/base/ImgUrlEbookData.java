/*
 * Builds an image-address request for a batch of ebook items and writes the returned addresses
 * back onto those same items. getRequestBean adds one EbookItem per entry of items, in list order,
 * and handleResponse relies on that order, giving the i-th returned address to the i-th item. Both
 * methods read the same items list, so it must keep its size and order between building the
 * request and handling the reply.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.base.entry.EbookItem;
import com.mellario.appstore.data.protocol.base.entry.EbookRequest;
import com.mellario.appstore.data.protocol.base.entry.EbookResponse;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取ebook图集地址
 * */
public class ImgUrlEbookData extends ImgUrlData {
	/**
	 * Every element must be a DownloadInfo, because the request step casts each one; a null list
	 * throws NullPointerException in both methods.
	 */
	List<BaseItemModel> items = null;

	public ImgUrlEbookData(List<BaseItemModel> items) {
		super(9);
		this.items = items;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest request = (ImgUrlRequest) super.getRequestBean();
		EbookRequest ebookRequest = new EbookRequest();
		ArrayList<EbookItem> ebookItems = new ArrayList<EbookItem>();

		for (BaseItemModel item : this.items) {
			// Any element that is not a DownloadInfo throws ClassCastException here, before the
			// request is sent.
			DownloadInfo downloadInfo = (DownloadInfo) item;

			EbookItem ebookItem = new EbookItem();
			ebookItem.setEbookID(downloadInfo.appId);
			ebookItem.setEbookVersion(downloadInfo.versionCode);
			ebookItems.add(ebookItem);
		}
		ebookRequest.setEbookItemList(ebookItems);
		request.setEbookRequest(ebookRequest);
		return request;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response)
			throws DataException {
		EbookResponse logoResponse = ((ImgUrlResponse) response)
				.getEbookResponse();
		// For example, three items but two returned addresses throws before any item is touched,
		// so items are never half updated.
		if (logoResponse.getUrlList().size() != this.items.size()) {
			throw new DataException("请求数与返回数不匹配!");
		}

		ArrayList<String> logoUrls = logoResponse.getUrlList();
		for (int i = 0; i < logoUrls.size(); i++) {
			// The address overwrites whatever the item's name field held before.
			this.items.get(i).name = logoUrls.get(i);
		}
	}

}
