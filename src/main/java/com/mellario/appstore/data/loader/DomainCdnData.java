/*
 * Builds the request that asks the server for domain configuration. getRequestBean fills a
 * DomainConfigRequest with device data from PhoneInfo, store identity from StoreInfo, the saved
 * province and city, and a first-request flag. It then attaches one DomainConfigItem per entry of
 * domainTypes. The request goes to /mis/domainConfigNew and is decoded as DomainConfigResponse.
 * parseResponse does nothing with the raw bytes.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.loader.entry.DomainConfigItem;
import com.mellario.appstore.data.loader.entry.DomainConfigItems;
import com.mellario.appstore.data.loader.entry.DomainConfigRequest;
import com.mellario.appstore.data.loader.entry.DomainConfigResponse;

import java.util.ArrayList;

public class DomainCdnData extends AbsReqData {


	@Override
	public final void parseResponse(byte[] data, AbsInPacket r) {
	}

	@Override
	public String getProtocolUrl() {
		return  "/mis/domainConfigNew" ;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		DomainConfigRequest domainConfigRequest = new DomainConfigRequest();

		//设置公共参数
		domainConfigRequest.setCellID((short) PhoneInfo.cellId);
		domainConfigRequest.setChannelID(StoreInfo.getChannelId());
		domainConfigRequest.setClientMac(PhoneInfo.mac);
		domainConfigRequest.setClientVersion(StoreInfo.getVersionCode());
		domainConfigRequest.setDpi(PhoneInfo.dpi);
		domainConfigRequest.setExtPlat((short) 0);
		domainConfigRequest.setHsman(PhoneInfo.hsman);
		domainConfigRequest.setHstype(PhoneInfo.hstype);
		domainConfigRequest.setImei(PhoneInfo.imei);
		domainConfigRequest.setImsi(PhoneInfo.imsi);
		domainConfigRequest.setLocalCode((short) PhoneInfo.lac);
		domainConfigRequest.setMnc(PhoneInfo.mnc);
		domainConfigRequest.setMcc(PhoneInfo.mcc);
		domainConfigRequest.setNetID(PhoneInfo.netId);
		domainConfigRequest.setNetType((short) PhoneInfo.netType);
		domainConfigRequest.setOperator((short) PhoneInfo.operator);
		domainConfigRequest.setPackName(StoreInfo.getPackageName());
		domainConfigRequest.setRam(PhoneInfo.ram);
		domainConfigRequest.setRom(PhoneInfo.rom);
		domainConfigRequest.setScreenHeigh((short) PhoneInfo.screenHeight);
		domainConfigRequest.setScreenWidth((short) PhoneInfo.screenWidth);
		domainConfigRequest.setSkdVersion(PhoneInfo.sdkVersion);
		domainConfigRequest.setStoreId(StoreInfo.getStoreId());

		domainConfigRequest.setProvince(SettingData.getLocationProvince());
		domainConfigRequest.setCity(SettingData.getLocationCity());

		// Constants.firstReq becomes a byte flag: 1 when set, 0 otherwise.
		if (Constants.firstReq) {
			domainConfigRequest.setFirstReq((byte)1);
		} else {
			domainConfigRequest.setFirstReq((byte) 0);
		}

		// 设置域名类型列表
		DomainConfigItems domainConfigItems = new DomainConfigItems();
		// Items follow the order of domainTypes, so the five types 0 to 4 produce five items in
		// that order; changing the array changes what the server is asked for.
		ArrayList<DomainConfigItem> domainConfigItemList = new ArrayList<DomainConfigItem>(domainTypes.length);
		for (int i = 0; i < domainTypes.length; i++) {
			DomainConfigItem domainConfigItem = new DomainConfigItem();
			domainConfigItem.setDomainType(domainTypes[i]);
			domainConfigItemList.add(domainConfigItem);
		}
		domainConfigItems.setDomainConfigItemList(domainConfigItemList);

		domainConfigRequest.setDomainConfigItems(domainConfigItems);

		return domainConfigRequest;
	}

	@Override
	public Class<?> getResponseClazz() {
		return DomainConfigResponse.class;
	}


	/**
	 * Domain types requested on every call; the array is static, so all instances ask for the same
	 * set.
	 */
	private static final int[] domainTypes = new int[] { 0, 1, 2, 3, 4 };

}
