/*
 * Requests the download URL of a ringtone source for one app id, sending the session, client type
 * and client version with it. Replies decode as GetRingToneSourceDownloadUrlResponse, and the
 * final, empty handleResponse does no extra processing.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.GetRingToneSourceDownloadUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.GetRingToneSourceDownloadUrlResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class GetRingToneSourceDownloadUrlData extends AbsReqData {
	int appId;
	/**
	 * The app id is the only per-request value; everything else comes from the session and
	 * StoreInfo.
	 */
	public GetRingToneSourceDownloadUrlData(int appId) {
		this.appId = appId;
	}

	@Override
	public Class<?> getResponseClazz() {
		return GetRingToneSourceDownloadUrlResponse.class;
	}

	@Override
	public String getProtocolUrl() {
		return "/mis/ring";
	}

	@Override 
	public AbsOutPacket getRequestBean() {
		GetRingToneSourceDownloadUrlRequest request = new GetRingToneSourceDownloadUrlRequest();
		request.setSessionId(getSessionId());
		request.setClientType(StoreInfo.getClientType());
		request.setVersionCode(StoreInfo.getVersionCode());
		request.setAppID(this.appId);
		return request;
	}
	
	@Override
	public final void handleResponse(byte [] buffer, AbsInPacket paket) {
	}
}
