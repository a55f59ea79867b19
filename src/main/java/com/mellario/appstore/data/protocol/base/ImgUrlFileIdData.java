/*
 * Requests an image by sending one item's imgPath as the only file id, and hands the raw reply
 * bytes to the response object instead of writing anything onto the item.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;

public class ImgUrlFileIdData extends ImgUrlData {
	BaseItemModel item = null;

	public ImgUrlFileIdData(BaseItemModel item) {
		super(6);
		this.item = item;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest request = (ImgUrlRequest) super.getRequestBean();

		// The capacity is one because exactly one id is sent; a null imgPath is still added as an
		// element.
		ArrayList<String> fileids = new ArrayList<String>(1);
		fileids.add(this.item.imgPath);
		request.setFileIds(fileids);

		return request;
	}

	/**
	 * The undecoded binaryData is stored on the response through setObj; the item itself is left
	 * untouched.
	 */
	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response) {
		((ImgUrlResponse) response).setObj(binaryData);
	}
}
