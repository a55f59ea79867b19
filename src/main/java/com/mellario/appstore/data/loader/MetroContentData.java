/*
 * Builds the Metro content search request and caches its raw reply. getRequestBean turns the
 * styleCounts map into one item per style, carrying that style's count. getDataFromCache returns
 * the reply that parseResponse saved under a key made of the version code and searchType, but only
 * while ByteCache reports it fresh within the window 3600000. Nothing here assigns styleCounts or
 * searchType, so they must be set before a request is built.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.ByteCache;
import com.mellario.appstore.data.loader.entry.MetroContentReqItem;
import com.mellario.appstore.data.loader.entry.MetroContentReqItems;
import com.mellario.appstore.data.loader.entry.MetroContentRequest;
import com.mellario.appstore.data.loader.entry.MetroContentResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * Metro内容数据请求
 */
public class MetroContentData extends AbsReqData {

	// 风格数
	Map<Byte, Integer> styleCounts;

	int searchType;

	private String getCacheKey() {
		// For example, version code 25 and searchType 1 give "25metro_search_1". Each search type
		// and store version therefore gets its own entry.
		return StoreInfo.getVersionCode() + "metro_search_" + searchType;
	}

	@Override
	public byte[] getDataFromCache() {
		String cacheKey = getCacheKey();
		byte[] cacheData = (byte[]) ByteCache.getInstance().getFromCacheOrDisk(
				cacheKey);
		if (((cacheData != null && cacheData.length > 0) && ByteCache
				.getInstance().isDiskCacheFresh(cacheKey,
						3600000L))) {// 如果文件不新鲜,就重新从服务器获取
			VLog.debug("ReqData", "从缓存中获取Metro内容..");
			return cacheData;
		}
		return null;
	}

	@Override
	public String getProtocolUrl() {
		return "/search/metro";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		MetroContentRequest request = new MetroContentRequest();
		request.setSessionId(Constants.sessionId);
		request.setDpi(PhoneInfo.dpi);
		MetroContentReqItems items = new MetroContentReqItems();
		ArrayList<MetroContentReqItem> itemlist = new ArrayList<MetroContentReqItem>();
		// A null styleCounts throws NullPointerException here. An empty map sends an empty item
		// list.
		for (Byte key : styleCounts.keySet()) {
			MetroContentReqItem item = new MetroContentReqItem();
			item.setNum(styleCounts.get(key));
			item.setStyle(key);
			itemlist.add(item);
		}
		items.setItemList(itemlist);
		request.setMetroItems(items);
		return request;
	}

	@Override
	public Class<?> getResponseClazz() {
		return MetroContentResponse.class;
	}

	@Override
	public final void parseResponse(byte[] resultData, AbsInPacket inPacket){
		String cacheKey = getCacheKey();
		// The previous entry is removed, then the new reply is stored under the same key that
		// getDataFromCache reads.
		ByteCache.getInstance().remove(cacheKey);
		ByteCache.getInstance().put(cacheKey, resultData);
	}

}
