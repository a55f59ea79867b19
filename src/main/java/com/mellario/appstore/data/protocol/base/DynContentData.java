/*
 * Requests dynamic content for one app version from the patcher endpoint. getRequestBean copies
 * the app id and version code from the DownloadInfo and adds the session, client type, channel and
 * store ids. Replies decode as DynContentResponse, and handleResponse adds nothing.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.DynContentRequest;
import com.mellario.appstore.data.protocol.base.entry.DynContentResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 
 * 升级信息获取
 * 
 * 
 */
public class DynContentData extends AbsReqData {

	DownloadInfo downloadInfo;

	public DynContentData(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	@Override
	public String getProtocolUrl() {
		return "/patcher/dyncontent";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		DynContentRequest requestBean = new DynContentRequest();
		requestBean.setSessionId(this.getSessionId());
		// downloadInfo is read directly here, so the constructor argument must be non-null.
		requestBean.setAppid(downloadInfo.appId);
		requestBean.setAppVersionCode(downloadInfo.versionCode);
		requestBean.setClientType(StoreInfo.getClientType());
		requestBean.setChannelId(StoreInfo.getChannelId());
		requestBean.setStoreId(StoreInfo.getStoreId());
		return requestBean;
	}

	@Override
	public Class<?> getResponseClazz() {
		return DynContentResponse.class;
	}

	@Override
	public final void handleResponse(byte[] buffer, AbsInPacket paket) {
	}
}
