/*
 * Sends the push data, decoded into one string, as the single picture version of a push-picture
 * request; nothing is done with the reply here.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.PushPicItem;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;

public class ImgUrlPushData extends ImgUrlData {
	byte[] pushData = null;

	public ImgUrlPushData(byte[] pushData) {
		super(4);
		this.pushData = pushData;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest request = (ImgUrlRequest) super.getRequestBean();

		PushPicItem pushPicItem = new PushPicItem();
		ArrayList<String> picList = new ArrayList<String>();
		// new String(byte[]) decodes with the platform default charset, and a null pushData throws
		// NullPointerException here.
		picList.add(new String(pushData));
		pushPicItem.setPicVerList(picList);
		request.setPushPicItem(pushPicItem);

		return request;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response) {
	}
}
