/*
 * Fetches icon URLs for section nodes. Each model contributes its id and type, the base urlType of
 * 0 is sent as the style byte, and the returned URLs are written to the models in order. A reply
 * with no section item is accepted and changes nothing.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.entry.ImgUrlRequest;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;
import com.mellario.appstore.data.loader.entry.SectionItem;
import com.mellario.appstore.data.loader.entry.SectionItems;
import com.mellario.appstore.data.loader.entry.SectionResponseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目图标数据
 */
public class ImgUrlNodeIconData extends ImgUrlData
{
    List<BaseItemModel> models = null;

    /**
     * Unlike the app and ebook variants, models need not be DownloadInfo; only the id and type
     * from BaseItemModel are read.
     */
    public ImgUrlNodeIconData(List<BaseItemModel> models)
    {
        super(0);
        this.models = models;
    }

    @Override
    public AbsOutPacket getRequestBean()
    {
        final ImgUrlRequest req = (ImgUrlRequest) super.getRequestBean();
        final SectionItems sectionItems = new SectionItems();
        ArrayList<SectionItem> sectionItemList = new ArrayList<SectionItem>();
        for (BaseItemModel model : this.models)
        {
        	SectionItem sectionItem = new SectionItem();
        	sectionItem.setId(model.id);
        	sectionItem.setType(model.type);
        	sectionItemList.add(sectionItem);
        }

        sectionItems.setSectionIteList(sectionItemList);
        // With the constructor's fixed value this always sends style 0.
        sectionItems.setStyle((byte)urlType);
        req.setSectionItems(sectionItems);
        return req;
    }

    @Override
    public final void parseResponse(byte[] rawData, AbsInPacket rev) throws DataException
    {

        final ImgUrlResponse imgUrlResponse = (ImgUrlResponse) rev;

        SectionResponseItem item= imgUrlResponse.getSectionResponseItem();
        if(item!=null){
        	 // The count check is skipped when the model list is empty; otherwise 5 models against
        	 // an image count of 4 throws before any url is set.
        	 if (models.size() > 0 && item.getImageCount() != models.size())
             {
                 throw new DataException("请求数与返回数不匹配!");
             }
        	 List<String> urls = item.getImageUrlList();
             // Indexes follow the order of the reply, so the i-th URL lands on the i-th requested
             // node.
             for (int i = 0; i < urls.size(); ++i)
             {
             	models.get(i).url=urls.get(i);
             }
        }

    }

}
