/*
 * Asks the image URL service about the large picture for one item, sending the item id, a picture
 * type, the known picture version and, when it is positive, the list client version. parseResponse
 * accepts only return code 2000 and keeps the raw reply bytes on the response object; 6000 and
 * every other code end in an exception.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.entry.BigPicItem;
import com.mellario.appstore.data.loader.entry.ImgUrlRequest;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;

/**
 * 大图数据
 */
public class ImgUrlBigimgData extends ImgUrlData
{
	BaseItemModel model = null;
	String picVersion = null;

	public ImgUrlBigimgData(BaseItemModel model, String picVersion)
	{
		super(6);
		this.model = model;
		this.picVersion = picVersion;
	}

	@Override
	public AbsOutPacket getRequestBean()
	{
		final ImgUrlRequest req = (ImgUrlRequest) super.getRequestBean();
		final BigPicItem picItem = new BigPicItem();
		picItem.setId(model.id);

		// Picture type: any nonzero item type sends 2; a type of 0 sends 3 when subType is 3 and 1
		// otherwise, so type 0 with subType 5 sends 1.
		if (model.type != 0)
		{
			picItem.setPicType(2);
		}
		else
		{
			if (model.subType == 3)
				picItem.setPicType(3);
			else
				picItem.setPicType(1);
		}
		// A zero or negative value leaves this field unset in the request.
		if (model.listClientVersion > 0)
		{
			picItem.setListClinetVersion(model.listClientVersion);
		}
		picItem.setPicVersion(this.picVersion);

		req.setBigPicItem(picItem);
		return req;
	}

	@Override
	public final void parseResponse(byte[] rawData, AbsInPacket rev) throws Exception
	{

		final ImgUrlResponse imgUrlResponse = (ImgUrlResponse) rev;

		// Code 6000 gets its own message so callers can tell it from other rejected codes, but
		// both paths throw.
		if (imgUrlResponse.getBigPicResponseItem().getReturnCode() == 6000)
		{
			throw new Exception("big pic no need to update!");
		}
		else if (imgUrlResponse.getBigPicResponseItem().getReturnCode() != 2000)
		{
			throw new Exception("错误的返回值!");
		}

    	// The raw bytes are attached only after both code checks pass, so they are present only on
    	// a code 2000 reply.
    	imgUrlResponse.setObj(rawData);

	}

}
