/*
 * Builds the request for dynamic content of one app, sent to /patcher/dyncontent and decoded as
 * DynContentResponse. getRequestBean combines the app id and version code from the DownloadInfo
 * with the session id and the store's client type, channel and store id; parseResponse does no
 * extra work.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.loader.entry.DynContentRequest;
import com.mellario.appstore.data.loader.entry.DynContentResponse;
import com.mellario.appstore.download.DownloadInfo;

public class DynContentData extends AbsReqData {

    
    DownloadInfo downloadInfo;
    
    public DynContentData(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
    
    @Override
    public final void parseResponse(byte[] data, AbsInPacket r) {
    }

    @Override
    public String getProtocolUrl() {
        return  "/patcher/dyncontent";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        DynContentRequest bean = new DynContentRequest();
        bean.setSessionId(Constants.sessionId);
        // downloadInfo must be non-null when the request is built; its fields are read each time
        // getRequestBean runs, not at construction.
        bean.setAppid(downloadInfo.appId);
        bean.setAppVersionCode(downloadInfo.appVersionCode);
        bean.setClientType(StoreInfo.getClientType());
        bean.setChannelId(StoreInfo.getChannelId());
        bean.setStoreId(StoreInfo.getStoreId());
        return bean;
    }

    @Override
    public Class<?> getResponseClazz() {
        return DynContentResponse.class;
    }

}
