/*
 * Builds the request for a download resource, either an app package or the store's own package,
 * from a DownloadInfo plus optional start and offset values. getProtocolUrl picks the endpoint and
 * getRequestBean fills a DownloadRequest from the info, the store settings and the session.
 * Replies decode as DownloadResponse, and handleResponse adds nothing.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.protocol.base.entry.DownloadRequest;
import com.mellario.appstore.data.protocol.base.entry.DownloadResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 
 * 商店资源获取
 * 
 */
public class DownloadData extends AbsReqData {

	/**
	 * When true, the request targets the store itself, which changes both the endpoint and the
	 * fields that are filled.
	 */
	boolean openStore = false;
	/**
	 * Negative values, including the -1 default, mean not set and are left out of the request.
	 */
	int start = -1;
	int offset = -1;

	DownloadInfo downloadInfo = null;
	/**
	 * Set only by the first constructor; when non-null it overrides both built-in endpoints.
	 */
	String protocolUrl = null;

	public DownloadData(DownloadInfo info, String protocolUrl, int start,
			int offset) {
		this.downloadInfo = info;
		this.openStore = false;
		this.start = start;
		this.offset = offset;
		this.protocolUrl = protocolUrl;
	}

	public DownloadData(DownloadInfo info, boolean openStore, int start,
			int offset) {
		this.downloadInfo = info;
		this.openStore = openStore;
		this.start = start;
		this.offset = offset;
	}

	@Override
	public Class<?> getResponseClazz() {
		return DownloadResponse.class;
	}

	@Override
	public String getProtocolUrl() {
		// An explicit URL wins, then openStore, then the app-package path.
		if (this.protocolUrl != null) {
			return this.protocolUrl;
		} else if (openStore) {
			return "/openstore/download";
		} else {
			return "/app/apk";
		}
	}

	@Override
	public AbsOutPacket getRequestBean() {
		DownloadRequest requestObject = new DownloadRequest();
		requestObject.setSessionId(this.getSessionId());
		requestObject.setChannelId(StoreInfo.getChannelId());
		if (openStore) {
			requestObject.setStoreId(StoreInfo.getStoreId());
			requestObject.setDefineVerCode(MarketInfo.defineVer);
			requestObject.setThemeType(MarketInfo.themeType);
			requestObject.setPackageName(StoreInfo.getPackageName());
		} else {
			// downloadInfo is also read after both branches (version code and condition path), so
			// it must be non-null even when openStore is true.
			requestObject.setAppId(downloadInfo.appId);
			// 仅在下载商店自身时传入storeId
			if (downloadInfo.packageName.equals(StoreInfo.getPackageName())
					&& StoreInfo.getStoreId() > 0) {
				requestObject.setStoreId(StoreInfo.getStoreId());
			}
		}

		requestObject.setAppVersionCode(downloadInfo.versionCode);
		requestObject.setActionPath(downloadInfo.getCondition().mPath);
		// Example: start 0 with offset -1 sends start only and leaves offset unset.
		if (this.start >= 0) {
			requestObject.setStart(this.start);
		}
		if (this.offset >= 0) {
			requestObject.setOffset(this.offset);
		}
		return requestObject;
	}
	
	@Override
	public final void handleResponse(byte [] buffer, AbsInPacket paket) {
	}
}
