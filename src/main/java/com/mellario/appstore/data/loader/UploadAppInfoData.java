/*
 * Reports one preloaded app to the preloadActive path. The request combines device identity
 * (brand, model, IMEI, IMSI), store identity and version, the current time, and the app's version,
 * name and MD5. parseResponse is empty.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.loader.entry.UploadAppInfoRequest;
import com.mellario.appstore.data.loader.entry.UploadAppInfoResponse;
import com.mellario.appstore.data.startcal.activelist;

/**
 * 上传预装应用信息
 * 
 * 
 */
public class UploadAppInfoData extends AbsReqData {

    activelist.appInfo appInfo;

    public UploadAppInfoData(activelist.appInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public Class<?> getResponseClazz() {
        return UploadAppInfoResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        return "/appLog/preloadActive";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        UploadAppInfoRequest packet = new UploadAppInfoRequest();

        // These device fields are read from static PhoneInfo fields when the request is built.
        packet.setBrand(PhoneInfo.brand);
        packet.setModel(PhoneInfo.model);
        packet.setImei(PhoneInfo.imei);
        packet.setImsi(PhoneInfo.imsi);

        packet.setChannelId(StoreInfo.getChannelId());
        packet.setStoreId(StoreInfo.getStoreId());
        packet.setVersionCode(StoreInfo.getVersionCode());
        // The timestamp is taken when the request is built, not when this object is created.
        packet.setCurrentTime(System.currentTimeMillis());

        // The app version, name and MD5 come from the activelist.appInfo passed in at
        // construction.
        packet.setAppVer(appInfo.getAppVer());
        packet.setAppName(appInfo.getAppName());
        packet.setMd5(appInfo.getMD5());
        return packet;
    }

    @Override
    public final void parseResponse(byte[] responseData, AbsInPacket packet) {

    }


}
