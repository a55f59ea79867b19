/*
 * Requests URLs for screenshot previews, identified by picture version strings, under urlType 2.
 * The reply's image count is validated against the versions sent. No URL is stored here, since
 * parseResponse only checks the count.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.loader.entry.ImgUrlRequest;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;
import com.mellario.appstore.data.loader.entry.PrePicItem;
import com.mellario.appstore.data.loader.entry.PrePicResponseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图数据
 */
public class ImgUrlPreViewPicData extends ImgUrlData
{
    List<String> picVersions = null;

    public ImgUrlPreViewPicData(List<String> picVersions)
    {
        super(2);
        this.picVersions = picVersions;
    }

    @Override
    public AbsOutPacket getRequestBean()
    {
        final ImgUrlRequest req = (ImgUrlRequest) super.getRequestBean();
        final PrePicItem prePicItem = new PrePicItem();
        ArrayList<String> picVerList = new ArrayList<String>();
        // The versions are copied in list order into the ArrayList type the packet requires.
        picVerList.addAll(this.picVersions);
        prePicItem.setPicVerList(picVerList);
        req.setPrePicItem(prePicItem);

        return req;
    }

    @Override
    public final void parseResponse(byte[] rawData, AbsInPacket rev) throws DataException
    {

        // A null packet ends parsing without an error.
        if (rev == null)
            return;
        final ImgUrlResponse imgUrlResponse = (ImgUrlResponse) rev;
        PrePicResponseItem prePicResponseItem = imgUrlResponse.getPrePicResponseItem();
        // A missing preview item is accepted; a present one must report exactly as many images as
        // versions sent, with a null list counting as 0, so 2 versions and a count of 2 pass.
        if (prePicResponseItem != null && prePicResponseItem.getImageCount() != (picVersions == null ? 0 : picVersions.size()))
        {
            throw new DataException("请求数与返回数不匹配!");
        }

    }
}
