/*
 * Builds the open-store update check request and has the reply decoded as
 * OpenMarketSelfUpdateResponse. It reads the same store identity and device details from StoreInfo
 * and PhoneInfo as the self-update request, each time getRequestBean runs, and adds the store's
 * define version. handleResponse does nothing with the reply.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.OpenMarketSelfUpdateRequest;
import com.mellario.appstore.data.protocol.base.entry.OpenMarketSelfUpdateResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 开放客户端自更新接口请求
 * */
public class OpenMarketSelfUpdateData extends AbsReqData {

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
		request.setSessionId(getSessionId());
		request.setStoreId(StoreInfo.getStoreId());
		// The define version is the one field this request carries that the self-update request in
		// MarketSelfUpdateData does not.
		request.setDefineVer(StoreInfo.getDefineVer());
		request.setHsman(PhoneInfo.brand);
		request.setStoreId(StoreInfo.getStoreId());
		request.setHstype(PhoneInfo.model);
		request.setSdkVersion(PhoneInfo.sdkVersion);
		// The extra platform value is always sent as 0, and the short casts that follow keep only
		// the low 16 bits of each value.
		request.setExtPlat((short) 0);
		request.setScreenWidth((short) PhoneInfo.screenWidth);
		request.setScreenHeight((short) PhoneInfo.screenHeight);
		request.setDpi(PhoneInfo.densityLevel);
		request.setRamSize(PhoneInfo.ramSize);
		request.setRomSize(PhoneInfo.memSize);
		request.setImei(PhoneInfo.imei);
		request.setImsi(PhoneInfo.imsi);
		request.setLac((short) PhoneInfo.lac);
		request.setCellId((short) PhoneInfo.cellId);
		request.setMcc(PhoneInfo.mcc);
		request.setMnc(PhoneInfo.mnc);
		request.setOperators((short) PhoneInfo.operatorType);
		request.setNetworkType((short) PhoneInfo.networkType);
		request.setClientMac(PhoneInfo.macAddress);
		request.setNetType2(PhoneInfo.netId);
		request.setClientType(StoreInfo.getClientType());
		return request;
	}

	@Override
	public Class<?> getResponseClazz() {
		return OpenMarketSelfUpdateResponse.class;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response) {

	}

}
