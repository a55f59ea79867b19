/*
 * Asks the mis wallpaper path for the download URL of one wallpaper and writes that URL onto the
 * item. Only the first item of the given list is used. Its id goes into the request and the
 * response URL goes into its url field, and wallpaperType picks one of two request values.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.entry.WallpaperRequest;
import com.mellario.appstore.data.loader.entry.WallpaperResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.util.List;

/**
 * 获取壁纸地址
 * 
 * 
 */
public class WallpaperData extends AbsReqData {
    List<BaseItemModel> items = null;
    int wallpaperType;
    public WallpaperData(List<BaseItemModel> items,int type){
        // subList(0, 1) keeps a view of the caller's list holding just the first item. An empty
        // list is kept as-is, and getRequestBean then needs at least one item for get(0).
        this.items = items.size()>0?items.subList(0, 1):items;
        wallpaperType = type;
    }

    @Override
    public String getProtocolUrl() {
        return "/mis/wallpaper";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        WallpaperRequest req = new WallpaperRequest();
        req.setClientType(StoreInfo.getClientType());
        req.setSessionId(Constants.sessionId);
        req.setClientVer(StoreInfo.getVersionCode());
        // The first item must be a DownloadInfo because of the cast, and its id names the
        // wallpaper.
        req.setWallpaperID(((DownloadInfo) items.get(0)).id);
        // Type 7 sends 0, and every other type sends 1; for example, 7 gives 0 and 3 gives 1.
        req.setWallpaperType(wallpaperType == 7?(short)0:(short)1);
        return req;
    }

    @Override
    public Class<?> getResponseClazz() {
        return WallpaperResponse.class;
    }

    @Override
    public final void parseResponse(byte[] responseData, AbsInPacket packet) {
        // The cast assumes the packet is a WallpaperResponse. The URL is written onto the item
        // object the caller holds, so the caller sees the result through that item.
        WallpaperResponse response = (WallpaperResponse)packet;
        ((DownloadInfo) items.get(0)).url = response.getUrl();
    }

}
