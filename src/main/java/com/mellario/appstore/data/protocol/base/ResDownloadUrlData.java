/*
 * Asks the server for the download address of the resource described by a DownloadInfo; its type
 * picks both the endpoint and whether an item type is sent. handleResponse leaves the reply
 * untouched.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.ResDownloadUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.ResDownloadUrlResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class ResDownloadUrlData extends AbsReqData {

    DownloadInfo downloadInfo;

    public ResDownloadUrlData(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public Class<?> getResponseClazz() {
        return ResDownloadUrlResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        // 类型 3 为壁纸，其余为铃声
        return downloadInfo.type == 3 ? "/mis/wallpaper"
                : "/mis/ring";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        ResDownloadUrlRequest request = new ResDownloadUrlRequest();
        request.setSessionId(getSessionId());
        request.setAppid(downloadInfo.appId);
        request.setClientType(StoreInfo.getClientType());
        request.setVersionCode(StoreInfo.getVersionCode());
        // Only type 3 sets itemType to 2; any other type leaves it unset and goes to the ring
        // endpoint.
        if (downloadInfo.type == 3) {
            request.setItemType((short) 2);
        }
        return request;
    }

    @Override
    public final void handleResponse(byte[] body, AbsInPacket response) {
    }

}
