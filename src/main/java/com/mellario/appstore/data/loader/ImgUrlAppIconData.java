/*
 * Fetches icon URLs for a batch of app items from the image URL service and writes each returned
 * URL back onto its item. The request lists each model's app id and version in list order.
 * parseResponse relies on the reply keeping that order and assigns the i-th URL to the i-th model.
 * Every model must be a DownloadInfo, since each one is cast when the request is built.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.entry.ApkIconItem;
import com.mellario.appstore.data.loader.entry.ApkIconItems;
import com.mellario.appstore.data.loader.entry.ApkIconResponseItem;
import com.mellario.appstore.data.loader.entry.ImgUrlRequest;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * apk图标 加载数据实现类
 */
public class ImgUrlAppIconData extends ImgUrlData
{
    List<BaseItemModel> models = null;

    public ImgUrlAppIconData(List<BaseItemModel> models)
    {
        // urlType 1 marks this as an app icon request for the base class.
        super(1);
        // The caller's list is held as is, so the urls set during parsing appear on the caller's
        // own item objects.
        this.models = models;
    }

    @Override
    public AbsOutPacket getRequestBean()
    {
        ImgUrlRequest req = (ImgUrlRequest) super.getRequestBean();
        ApkIconItems apkIconItems = new ApkIconItems();
        ArrayList<ApkIconItem> itemList = new ArrayList<ApkIconItem>();
        for (BaseItemModel model : models)
        {
            DownloadInfo downloadInfo = (DownloadInfo) model;
            ApkIconItem item = new ApkIconItem();
            item.setAppID(downloadInfo.appId);
            item.setAppVersion(downloadInfo.appVersion);
            itemList.add(item);
        }
        apkIconItems.setApkIconItemList(itemList);
        req.setAppIconItems(apkIconItems);

        return req;
    }

    @Override
    public final void parseResponse(byte[] rawData, AbsInPacket rev) throws DataException
    {

        ApkIconResponseItem apkIconResponseItem = ((ImgUrlResponse) rev).getApkIconResponseItem();

        // A count mismatch rejects the whole reply before any url is set, so no item is left half
        // updated; for example, 3 models against an image count of 2 throws.
        if (apkIconResponseItem.getImageCount() != models.size())
        {
            throw new DataException("请求数与返回数不匹配!");
        }

        List<String> urls = apkIconResponseItem.getImageUrlList();
        for (int i = 0; i < urls.size(); ++i)
        {
        	models.get(i).url = urls.get(i);
        }

    }

}
