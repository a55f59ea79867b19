/*
 * Builds an image URL request for a push picture under urlType 4, sending the given bytes as the
 * only picture version. parseResponse accepts every reply without checking it.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.data.loader.entry.ImgUrlRequest;
import com.mellario.appstore.data.loader.entry.PushPicItem;

import java.util.ArrayList;

/**
 * 推送小图数据
 */
public class ImgUrlPushData extends ImgUrlData
{
    byte[] data = null;

    public ImgUrlPushData(byte[] data)
    {
        super(4);
        this.data = data;
    }

    @Override
    public AbsOutPacket getRequestBean()
    {
        final ImgUrlRequest req = (ImgUrlRequest) super.getRequestBean();

        final PushPicItem prePicItem = new PushPicItem();
        ArrayList<String> picVerList = new ArrayList<String>();
        // The bytes become a String in the platform default charset.
        picVerList.add(new String(data));
        prePicItem.setPicVerList(picVerList);
        req.setPushPicItem(prePicItem);

        return req;
    }

    @Override
    public final void parseResponse(byte[] rawData, AbsInPacket rev)
    {
    }
}
