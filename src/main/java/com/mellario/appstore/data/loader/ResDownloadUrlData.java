/*
 * Requests the download address for a resource item described by a DownloadInfo. Both the endpoint
 * and the item type depend on downloadInfo.type. The session id, item id, client type and client
 * version come from Constants, the item and StoreInfo.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.loader.entry.ResDownloadUrlRequest;
import com.mellario.appstore.data.loader.entry.ResDownloadUrlResponse;
import com.mellario.appstore.download.DownloadInfo;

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
    public final void parseResponse(byte[] data, AbsInPacket inPacket) {
    }
    
    @Override
    public String getProtocolUrl() {
        // Only type 3 goes to "/mis/wallpaper"; every other type, including unknown values, goes
        // to "/mis/ring".
        if (this.downloadInfo.type == 3) {
            return "/mis/wallpaper";
        } else {
            return "/mis/ring";
        }
    }

    @Override
    public AbsOutPacket getRequestBean() {
        ResDownloadUrlRequest request = new ResDownloadUrlRequest();
        /*
         * 设置会话ID
         */
        request.setSessionId(Constants.sessionId);
        /*
         * 成品ID
         */
        request.setAppid(downloadInfo.appId);
        /*
         * 客户端类型
         */
        request.setClientType(StoreInfo.getClientType());
        /*
         * 客户端版本
         */
        request.setVersionCode(StoreInfo.getVersionCode());
        
        // The item type is set to 2 only together with the wallpaper path; for other types the
        // request keeps its default.
        if (this.downloadInfo.type == 3) {
            request.setItemType((short) 2);
        } 
        return request;
    }

}
