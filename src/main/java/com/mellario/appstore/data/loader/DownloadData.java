/*
 * Describes one download request for an app or for the store itself. The constructors choose an
 * openStore mode or a custom URL plus optional start and offset values. getProtocolUrl picks the
 * endpoint, and getRequestBean builds a DownloadRequest from the DownloadInfo and store settings.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.loader.entry.DownloadRequest;
import com.mellario.appstore.data.loader.entry.DownloadResponse;
import com.mellario.appstore.download.DownloadInfo;

/**封装下载请求数据*/
public class DownloadData extends AbsReqData {

	boolean openStore = false;
	/**
	 * -1 means unset; getRequestBean sends start and offset only when they are 0 or more.
	 */
	int start = -1;
	int offset = -1;
	DownloadInfo downloadInfo = null;
	String customUrl = null;
	
	public DownloadData(DownloadInfo downloadInfo , boolean openStore ,int start,int offset){
		this.downloadInfo = downloadInfo;
		this.openStore = openStore;
		this.start = start;
		this.offset = offset;
	}

	/**
	 * Forces openStore off; customUrl then takes precedence in getProtocolUrl.
	 */
	public DownloadData(DownloadInfo downloadInfo ,String customUrl, int start,int offset){
		this.downloadInfo = downloadInfo;
		this.openStore = false;
		this.start = start;
		this.offset = offset;
		this.customUrl = customUrl;
	}

	@Override
	public final void parseResponse(byte[] data, AbsInPacket r) {
	}

	@Override
	public Class<?> getResponseClazz() {
		return DownloadResponse.class;
	}

	@Override
	public String getProtocolUrl() {
		// A non-null customUrl wins over openStore; otherwise openStore chooses between the two
		// fixed paths.
		if(customUrl!=null)
			return customUrl;
		else
			return openStore ? "/openstore/download" : "/app/apk";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		DownloadRequest bean = new DownloadRequest();
		bean.setSessionId(Constants.sessionId);
		bean.setChannelId(StoreInfo.getChannelId());
		if(openStore){
			bean.setStoreId(StoreInfo.getStoreId());
			bean.setDefineVerCode(MarketInfo.defineVerCode);
			bean.setThemeType(MarketInfo.themeType);
			bean.setPackageName(StoreInfo.getPackageName());
		}else{
			bean.setAppId(downloadInfo.appId);
			// For a normal app, the store id is sent only when the app is the store's own package
			// and the store id is positive; downloadInfo.packageName must be non-null here because
			// equals is called on it.
			if(downloadInfo.packageName.equals(StoreInfo.getPackageName())
					&& StoreInfo.getStoreId() > 0){
				bean.setStoreId(StoreInfo.getStoreId());
			}
		}
		bean.setAppVersionCode(downloadInfo.appVersionCode);
		bean.setActionPath(downloadInfo.actionPath);
		if(start >= 0){
			bean.setStart(start);
		}
		if(offset >= 0){
			bean.setOffset(offset);
		}
		return bean;
	}

}
