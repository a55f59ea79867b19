package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.base.entry.WallpaperRequest;
import com.mellario.appstore.data.protocol.base.entry.WallpaperResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.List;

/**
 * 获取壁纸真实的下载地址
 */
public class WallpaperData extends AbsReqData {

    /**
     * Holds at most one item; only the first is sent and gets the URL.
     */
    List<BaseItemModel> items = null;
    int wallpaperType;

    public WallpaperData(List<BaseItemModel> items, int wallpaperType) {
        // subList returns a view, so changes to the caller's list show through here. An empty list
        // passes through as is, and items.get(0) then throws later.
        this.items = items.size() > 0 ? items.subList(0, 1) : items;// 只取第一个
        this.wallpaperType = wallpaperType;
    }

    @Override
    public String getProtocolUrl() {
        return "/mis/wallpaper";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        WallpaperRequest request = new WallpaperRequest();
        request.setClientType(StoreInfo.getClientType());
        request.setSessionId(getSessionId());
        request.setClientVer(StoreInfo.getVersionCode());

        request.setWallpaperID(((DownloadInfo)items.get(0)).appId);// 壁纸ID
        // Type 7 maps to 0 on the wire and every other value to 1.
        request.setWallpaperType(wallpaperType == 7 ? (short)0 : (short)1);// 动态还是静态
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return WallpaperResponse.class;
    }

    @Override
    public final void handleResponse(byte[] data, AbsInPacket packet) {
        // The cast fails if the packet is of another type, and a null packet throws; the URL is
        // written onto the caller's own item, where the image service reads an icon's address.
        WallpaperResponse response = (WallpaperResponse)packet;
        ((DownloadInfo) items.get(0)).name = response.getUrl();// 图片地址
    }

}
