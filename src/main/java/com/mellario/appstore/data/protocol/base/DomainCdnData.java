/*
 * Asks the server for domain configuration for a set of domain types and sends a broad device
 * profile with it. Device and network values come from PhoneInfo, store identity from StoreInfo,
 * location from SettingData and the first-start flag from Constants; the response is left
 * unprocessed.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.protocol.base.entry.DomainConfigItem;
import com.mellario.appstore.data.protocol.base.entry.DomainConfigItems;
import com.mellario.appstore.data.protocol.base.entry.DomainConfigRequest;
import com.mellario.appstore.data.protocol.base.entry.DomainConfigResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;

public class DomainCdnData extends AbsReqData {

    /**
     * Each entry becomes one DomainConfigItem in array order. An empty array sends an empty list,
     * while null makes getRequestBean throw.
     */
    private final int[] domainTypes;

    public DomainCdnData(int[] domainTypes) {
        this.domainTypes = domainTypes;
    }

    @Override
    public String getProtocolUrl() {
        return "/mis/checkdomainconfig";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        DomainConfigRequest request = new DomainConfigRequest();
        // Several int values are cast to short, which keeps only the low 16 bits, e.g. a cellId of
        // 70000 is sent as 4464.
        request.setCellID((short) PhoneInfo.cellId);
        request.setChannelID(StoreInfo.getChannelId());
        request.setClientMac(PhoneInfo.macAddress);
        request.setClientVersion(StoreInfo.getVersionCode());
        request.setDpi(PhoneInfo.densityLevel);
        // extPlat is always sent as 0.
        request.setExtPlat((short) 0);
        request.setHsman(PhoneInfo.brand);
        request.setHstype(PhoneInfo.model);
        request.setImei(PhoneInfo.imei);
        request.setImsi(PhoneInfo.imsi);
        request.setLocalCode((short) PhoneInfo.lac);
        request.setMnc(PhoneInfo.mnc);
        request.setMcc(PhoneInfo.mcc);
        request.setNetID(PhoneInfo.netId);
        request.setNetType((short) PhoneInfo.networkType);
        request.setOperator((short) PhoneInfo.operatorType);
        request.setPackName(StoreInfo.getPackageName());
        request.setRam(PhoneInfo.ramSize);
        request.setRom(PhoneInfo.memSize);
        request.setScreenHeigh((short) PhoneInfo.screenHeight);
        request.setScreenWidth((short) PhoneInfo.screenWidth);
        request.setSkdVersion(PhoneInfo.sdkVersion);
        request.setStoreId(StoreInfo.getStoreId());
        request.setProvince(SettingData.getLocationProvince());
        request.setCity(SettingData.getLocationCity());
        // firstReq is 1 only when Constants.isFirstStart is true at the moment the request is
        // built.
        if (Constants.isFirstStart) {
            request.setFirstReq((byte) 1);
        } else {
            request.setFirstReq((byte) 0);
        }

        DomainConfigItems domainConfigItems = new DomainConfigItems();
        // The list is sized in advance to the number of domain types.
        ArrayList<DomainConfigItem> domainConfigItemList =
                new ArrayList<DomainConfigItem>(domainTypes.length);
        for (int i = 0; i < domainTypes.length; i++) {
            DomainConfigItem item = new DomainConfigItem();
            item.setDomainType(domainTypes[i]);
            domainConfigItemList.add(item);
        }
        domainConfigItems.setDomainConfigItemList(domainConfigItemList);
        request.setDomainConfigItems(domainConfigItems);
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return DomainConfigResponse.class;
    }

    @Override
    public final void handleResponse(byte[] buffer, AbsInPacket inPacket) {

    }

}
