/*
 * Builds the open-store update detection request. It supplies the endpoint path, a request filled
 * from StoreInfo, PhoneInfo and Constants when getRequestBean is called, and
 * OpenMarketSelfUpdateResponse as the class for decoding replies. The request carries the same
 * fields as MarketSelfUpdateData's, plus the define version from StoreInfo.getDefineVer.
 * parseResponse is final and empty, so a reply updates no cache or shared state here.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.loader.entry.OpenMarketSelfUpdateRequest;
import com.mellario.appstore.data.loader.entry.OpenMarketSelfUpdateResponse;

public class OpenMarketSelfUpdateData extends AbsReqData{
	@Override
	public String getProtocolUrl() {
		return "/openstore/updateDetect";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		OpenMarketSelfUpdateRequest request = new OpenMarketSelfUpdateRequest();
		request.setAppVer(StoreInfo.getVersionCode());
		request.setChannelNo(StoreInfo.getChannelId());
		request.setPkgName(StoreInfo.getPackageName());
		// The session id is read when the request is built. A value set afterwards, for example by
		// MenusData.parseMenuResponse, is not in this request.
		request.setSessionId(Constants.sessionId);
		request.setStoreId(StoreInfo.getStoreId());
		request.setDefineVer(StoreInfo.getDefineVer());
		request.setHsman(PhoneInfo.hsman);
		request.setStoreId(StoreInfo.getStoreId());
		request.setHstype(PhoneInfo.hstype);
		request.setSdkVersion(PhoneInfo.sdkVersion);
		request.setExtPlat((short) 0);
		// Screen size, lac, cell id, operator and network type are narrowed to short. A value
		// outside the short range keeps only its low 16 bits.
		request.setScreenWidth((short) PhoneInfo.screenWidth);
		request.setScreenHeight((short) PhoneInfo.screenHeight);
		request.setDpi(PhoneInfo.dpi);
		request.setRamSize(PhoneInfo.ramSize);
		request.setRomSize(PhoneInfo.romSize);
		request.setImei(PhoneInfo.imei);
		request.setImsi(PhoneInfo.imsi);
		request.setLac((short) PhoneInfo.lac);
		request.setCellId((short) PhoneInfo.cellId);
		request.setMcc(PhoneInfo.mcc);
		request.setMnc(PhoneInfo.mnc);
		request.setOperators((short) PhoneInfo.operators);
		request.setNetworkType((short) PhoneInfo.networkType);
		request.setClientMac(PhoneInfo.clientMac);
		request.setNetType2(PhoneInfo.netType2);
		request.setClientType(StoreInfo.getClientType());
		return request;
	}

	@Override
	public Class<?> getResponseClazz() {
		return OpenMarketSelfUpdateResponse.class;
	}

	@Override
	public final void parseResponse(byte[] resultData, AbsInPacket inPacket) {
	}
}
