/*
 * Builds the client self-update check request and has the reply decoded as
 * MarketSelfUpdateResponse. Store identity (version code, channel, package name, store id, client
 * type) and device details (brand, model, SDK level, screen, memory sizes, identifiers and network
 * data) are read from StoreInfo and PhoneInfo each time getRequestBean runs, so no state is kept
 * between calls. handleResponse does nothing with the reply.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.MarketSelfUpdateRequest;
import com.mellario.appstore.data.protocol.base.entry.MarketSelfUpdateResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 客户端自更新接口请求
 * */
public class MarketSelfUpdateData extends AbsReqData {

    @Override
    public String getProtocolUrl() {
        return "/asLocal/selfUpdate";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        MarketSelfUpdateRequest request = new MarketSelfUpdateRequest();
        request.setAppVer(StoreInfo.getVersionCode());
        request.setChannelNo(StoreInfo.getChannelId());
        request.setPkgName(StoreInfo.getPackageName());
        // The session id is taken from the base class at the moment the request is built.
        request.setSessionId(getSessionId());
        request.setStoreId(StoreInfo.getStoreId());
        request.setHsman(PhoneInfo.brand);
        request.setStoreId(StoreInfo.getStoreId());
        request.setHstype(PhoneInfo.model);
        request.setSdkVersion(PhoneInfo.sdkVersion);
        // The extra platform value is always sent as 0.
        request.setExtPlat((short) 0);
        // The screen size, area code, cell id, operator type and network type are narrowed to
        // short, keeping only their low 16 bits.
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
        return MarketSelfUpdateResponse.class;
    }

    @Override
    public final void handleResponse(byte[] binaryData, AbsInPacket response) {

    }

}
