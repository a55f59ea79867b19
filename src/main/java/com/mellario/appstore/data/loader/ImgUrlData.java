/*
 * Base for the image URL requests. Every subclass posts to the same protocol path, decodes replies
 * as ImgUrlResponse, and starts from a packet filled with the session id, client type, SDK
 * version, screen dpi and network type, all taken from shared static state. Subclasses call
 * super.getRequestBean() and then attach their own item section to the packet returned.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.loader.entry.ImgUrlRequest;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;

abstract class ImgUrlData extends AbsReqData
{

    /**
     * Each subclass constructor sets this to its image kind; ImgUrlNodeIconData also sends it as
     * the section style byte.
     */
    protected int urlType = 1;

    public ImgUrlData(int urlType)
    {
        this.urlType = urlType;
    }

    @Override
    public String getProtocolUrl()
    {
        return "/mis/imgurl";
    }

    @Override
    public AbsOutPacket getRequestBean()
    {
        ImgUrlRequest req = new ImgUrlRequest();
        req.setSessionId(Constants.sessionId);
        req.setClientType(StoreInfo.getClientType());
        req.setSdkVersion(PhoneInfo.sdkVersion);
        req.setDpi(PhoneInfo.dpi);
        // The network type is narrowed to short to fit the packet field.
        req.setNetType((short) PhoneInfo.netType);
        return req;
    }

    @Override
    public Class<?> getResponseClazz()
    {
        return ImgUrlResponse.class;
    }

}
