/*
 * Requests the detail of one app described by a DownloadInfo. An appId of -1 switches both the
 * path and the request to lookup by package name, and any other id is looked up directly; the
 * choice is made in two places that must agree. The response is not processed here.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.base.entry.DetailRequest;
import com.mellario.appstore.data.protocol.base.entry.DetailResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class DetailData extends AbsReqData {

    /**
     * The constructor casts its argument, so only a DownloadInfo is accepted.
     */
    DownloadInfo downloadInfo;

    public DetailData(BaseItemModel model) {
        downloadInfo = (DownloadInfo) model;
    }

    @Override
    public String getProtocolUrl() {
        if (downloadInfo.appId == -1) {
            return "/app/detailsByPkg";
        } else {
            return "/app/details";
        }
    }

    @Override
    public AbsOutPacket getRequestBean() {
        DetailRequest request = new DetailRequest();
        request.setSessionId(getSessionId());
        if (downloadInfo.appId == -1) {
            request.setAppPkg(downloadInfo.packageName);
        } else {
            request.setAppId(downloadInfo.appId);
        }
        request.setSdkVer(PhoneInfo.sdkVersion);
        request.setNetworkType((short) PhoneInfo.networkType);
        request.setChannelNo(StoreInfo.getChannelId());
        // getCondition() must not return null, because its mPath is read unconditionally.
        request.setAccessPath(downloadInfo.getCondition().mPath);
        request.setAppVer(downloadInfo.versionCode);
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return DetailResponse.class;
    }

    @Override
    public final void handleResponse(byte[] buffer, AbsInPacket inPacket) {

    }

}
