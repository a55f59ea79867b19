/*
 * Fetches icon URLs for a batch of ebook items and writes them back onto the items in order. The
 * request builds one entry per model from the same DownloadInfo id and version fields that app
 * icons use. The reply's URL list must have exactly as many entries as there are models. The i-th
 * URL goes to the i-th model, so the service must answer in request order.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.entry.EbookItem;
import com.mellario.appstore.data.loader.entry.EbookRequest;
import com.mellario.appstore.data.loader.entry.EbookResponse;
import com.mellario.appstore.data.loader.entry.ImgUrlRequest;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 读书图标数据
 */
public class ImgUrlEbookData extends ImgUrlData
{

	List<BaseItemModel> models = null;

	public ImgUrlEbookData(List<BaseItemModel> models)
	{
		// urlType 9 marks the request as an ebook icon lookup.
		super(9);
		this.models = models;
	}

	@Override
	public AbsOutPacket getRequestBean()
	{
		final ImgUrlRequest req = (ImgUrlRequest) super.getRequestBean();
		final EbookRequest ebookRequest = new EbookRequest();

		// 设置条目
		ArrayList<EbookItem> itemList = new ArrayList<EbookItem>();
		for (BaseItemModel model : this.models)
		{
			// Each model must be a DownloadInfo; its appId and appVersion carry the ebook id and
			// version.
			DownloadInfo downloadInfo = (DownloadInfo) model;
			EbookItem item = new EbookItem();
			item.setEbookID(downloadInfo.appId);
			item.setEbookVersion(downloadInfo.appVersion);
			itemList.add(item);
		}

		ebookRequest.setEbookItemList(itemList);

		req.setEbookRequest(ebookRequest);
		return req;
	}

	@Override
	public final void parseResponse(byte[] rawData, AbsInPacket rev) throws DataException
	{

		final ImgUrlResponse imgUrlResponse = (ImgUrlResponse) rev;

		final EbookResponse ebookResponse = imgUrlResponse.getEbookResponse();

		// Unlike the app icon reply, the count here is the size of the URL list itself; a 2-entry
		// list against 3 models throws before any url is assigned.
		if (ebookResponse.getUrlList().size() != models.size())
		{
			throw new DataException("请求数与返回数不匹配!");
		}

		List<String> urlList = ebookResponse.getUrlList();

		for (int i = 0; i < urlList.size(); ++i)
		{
			// Writing onto the caller's own models is how the result reaches ItemImageLoader,
			// which downloads from these urls afterward.
			models.get(i).url = urlList.get(i);
		}

	}

}
