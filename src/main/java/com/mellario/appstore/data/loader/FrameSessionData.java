/*
 * Builds the request that obtains a session id from /as/sessionId. getRequestBean packs device
 * details from PhoneInfo, store identity from StoreInfo and the frame data versions into a
 * FrameSessionRequest. The reply is decoded as FrameSessionResponse, and parseResponse does
 * nothing with the raw bytes.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.loader.entry.FrameSessionRequest;
import com.mellario.appstore.data.loader.entry.FrameSessionResponse;

public class FrameSessionData extends AbsReqData {


	@Override
	public final void parseResponse(byte[] data, AbsInPacket r) {
	}

	@Override
	public String getProtocolUrl() {
		return "/as/sessionId";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		FrameSessionRequest req = new FrameSessionRequest();
		req.setHsman(PhoneInfo.hsman);
		req.setChannelId(StoreInfo.getChannelId());
		req.setStoreId(StoreInfo.getStoreId());
		req.setHstype(PhoneInfo.hstype);
		req.setMarketPkg(StoreInfo.getPackageName());
		req.setClientVer(StoreInfo.getVersionCode());
		req.setSdkVersion(PhoneInfo.sdkVersion);
		// Several values are narrowed with (short) casts, which keep only the low 16 bits of each.
		req.setExtPlat((short) 0);
		req.setScreenWidth((short) PhoneInfo.screenWidth);
		req.setScreenHeight((short) PhoneInfo.screenHeight);
		req.setDpi(PhoneInfo.dpi);
		req.setRamSize(PhoneInfo.ram);
		req.setRomSize(PhoneInfo.rom);
		req.setImei(PhoneInfo.imei);
		req.setImsi(PhoneInfo.imsi);
		req.setLac((short) PhoneInfo.lac);
		req.setCellId((short) PhoneInfo.cellId);
		req.setMcc(PhoneInfo.mcc);
		req.setMnc(PhoneInfo.mnc);
		req.setOperators((short) PhoneInfo.operator);
		req.setNetworkType((short) PhoneInfo.netType);
		req.setClientMac(PhoneInfo.mac);
		req.setNetType2(PhoneInfo.netId);
		req.setClientType(StoreInfo.getClientType());
		// The frame data version is sent only when it is present and non-empty, otherwise the
		// field keeps its default; the extended version is set on every call.
		if (Constants.frameDataVersion != null && Constants.frameDataVersion.length > 0) {
			req.setFrameDataVer(new String(Constants.frameDataVersion));
		}
		req.setExtFrameDataVer(new String(getExpandFramewrokVersion()));
		return req;
	}

	@Override
	public Class<?> getResponseClazz() {
		return FrameSessionResponse.class;
	}

}
