/*
 * Builds the request for a ringtone source download URL for one app id, sent to /mis/ring and
 * decoded as GetRingToneSourceDownloadUrlResponse. getRequestBean adds the session id, client type
 * and client version code to the app id given at construction.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.loader.entry.GetRingToneSourceDownloadUrlRequest;
import com.mellario.appstore.data.loader.entry.GetRingToneSourceDownloadUrlResponse;

public class GetRingToneSourceDownloadUrlData extends AbsReqData {


	int appId;


	public GetRingToneSourceDownloadUrlData(int appId) {
		super();
		this.appId = appId;
	}


	@Override
	public final void parseResponse(byte[] data, AbsInPacket r) {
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
		GetRingToneSourceDownloadUrlRequest req = new GetRingToneSourceDownloadUrlRequest();
		// The session id is read through Constants.getSessionId() rather than the sessionId field
		// the other requests use.
		req.setSessionId(Constants.getSessionId());
		req.setClientType(StoreInfo.getClientType());
		req.setVersionCode(StoreInfo.getVersionCode());
		req.setAppID(this.appId);
		return req;
	}

}
