/*
 * Reports one ActionApplicationEntry, together with device identifiers, store details and the
 * current time, to the /appLog/preloadActive endpoint. The reply is declared as
 * UploadAppInfoResponse, and handleResponse ignores it.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.UploadAppInfoRequest;
import com.mellario.appstore.data.protocol.base.entry.UploadAppInfoResponse;
import com.mellario.appstore.local.active.startcal.ActionApplicationEntry;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class UploadAppInfoData extends AbsReqData {
    
    /**
     * Must be non-null by the time getRequestBean runs, since that method reads three of its
     * fields.
     */
    ActionApplicationEntry appEntry;
    
    public UploadAppInfoData(ActionApplicationEntry appEntry) {
        this.appEntry = appEntry;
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
        UploadAppInfoRequest request = new UploadAppInfoRequest();
        request.setBrand(PhoneInfo.brand);
        request.setModel(PhoneInfo.model);
        request.setImei(PhoneInfo.imei);
        request.setImsi(PhoneInfo.imsi);
        request.setChannelId(StoreInfo.getChannelId());
        request.setStoreId(StoreInfo.getStoreId());
        request.setVersionCode(StoreInfo.getVersionCode());
        // The current time is client wall-clock milliseconds since the epoch. No session id is set
        // on this request.
        request.setCurrentTime(System.currentTimeMillis());

        // The entry's value goes out as the app version, and its label as the md5 field.
        request.setAppVer(appEntry.value);
        request.setAppName(appEntry.name);
        request.setMd5(appEntry.label);

        return request;
    }

    @Override
    public final void handleResponse(byte[] data, AbsInPacket packet) {
    }
}
