/*
 * Requests the large image for one item, reusing the shared image request from ImgUrlData. It adds
 * a BigPicItem carrying the item's index, a picture type, an optional gallery version and the
 * caller's picture version. handleResponse accepts only return code 2000 and keeps the raw reply
 * buffer on the response.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.base.entry.BigPicItem;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 
 * 获取图片url请求类<br>
 * 取bigimg的url
 * 
 */
public class ImgUrlBigimgData extends ImgUrlData {

	BaseItemModel item = null;
	String picVersion = null;

	public ImgUrlBigimgData(BaseItemModel item, String picVersion) {
		super(6);
		this.item = item;
		this.picVersion = picVersion;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest requestObject = (ImgUrlRequest) super.getRequestBean();
		// 图片id
		BigPicItem bigPicItem = new BigPicItem();
		bigPicItem.setId(item.index);
		// Type 0 with banner type 3 sends 3, type 0 otherwise sends 1, and any other type sends 2.
		if (item.type == 0) {
			if (item.bannerType == 3) {
				bigPicItem.setPicType(3);
			} else {
				bigPicItem.setPicType(1);
			}
		} else {
			bigPicItem.setPicType(2);
		}

		// Only a positive gallery type is sent.
		if (item.getCondition().mGalleryType > 0) {
			bigPicItem.setListClinetVersion(item.getCondition().mGalleryType);
		}
		bigPicItem.setPicVersion(picVersion);

		requestObject.setBigPicItem(bigPicItem);
		return requestObject;
	}

	@Override
	public final void handleResponse(byte[] buffer, AbsInPacket paket)
			throws Exception {
		ImgUrlResponse resp = (ImgUrlResponse) paket;
		// Code 6000 and every other code except 2000 both throw, so callers also get an exception
		// when no new image is needed.
		if (resp.getBigPicResponseItem().getReturnCode() == 6000) {
			throw new Exception("big pic no need to update!");
		} else if (resp.getBigPicResponseItem().getReturnCode() != 2000) {
			throw new Exception("错误的返回值!");
		}

		resp.setObj(buffer);
	}
}
