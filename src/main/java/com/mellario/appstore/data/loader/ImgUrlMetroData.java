/*
 * Requests picture URLs for a list of picture versions under urlType 0. The reply is only checked
 * for holding one URL per version sent, and no URL is stored on any object here. The constructor
 * is protected and takes no list, so picVersions has to be assigned before getRequestBean copies
 * it into the request.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.loader.entry.ImgUrlRequest;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;
import com.mellario.appstore.data.loader.entry.MetroPicRequstItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图图片数据
 */
public class ImgUrlMetroData extends ImgUrlData
{
	List<String> picVersions;

	protected ImgUrlMetroData()
	{
		super(0);
	}

	@Override
	public AbsOutPacket getRequestBean()
	{
		final ImgUrlRequest req = (ImgUrlRequest) super.getRequestBean();
		final MetroPicRequstItem metroPicRequstItem = new MetroPicRequstItem();
		ArrayList<String> picVerList = new ArrayList<String>();
		// Copies into a fresh ArrayList because the packet setter takes that concrete type.
		picVerList.addAll(picVersions);
		metroPicRequstItem.setPicVerList(picVerList);
		req.setMetroPicRequstItem(metroPicRequstItem);
		return req;
	}

	@Override
	public final void parseResponse(byte[] rawData, AbsInPacket rev) throws DataException
	{

		final ImgUrlResponse imgUrlResponse = (ImgUrlResponse) rev;

		List<String> urls = imgUrlResponse.getMetroItem().getPicURLList();
		// A null picVersions counts as 0, so an empty URL list then passes; 4 versions against 3
		// URLs throws.
		if (urls.size()
		    != (picVersions == null ? 0
		        : picVersions.size()))
		{
			throw new DataException("请求数与返回数不匹配!");
		}

	}

}
