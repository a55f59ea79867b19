/*
 * Builds a logo-address request from the store's channel and store ids, the screen size and, when
 * one is stored, the MD5 of the current logo; nothing is done with the reply here.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.LogoItem;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 获取logo地址
 * */
public class ImgUrlLogoData extends ImgUrlData {
	public ImgUrlLogoData() {
		super(5);
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest request = (ImgUrlRequest) super.getRequestBean();
		LogoItem logoItem = new LogoItem();
		logoItem.setChannelID(StoreInfo.getChannelId());
		logoItem.setStoreId(StoreInfo.getStoreId());
		// The width and height are narrowed to short, so the cast keeps only their low 16 bits.
		logoItem.setScreenWidth((short) PhoneInfo.screenWidth);
		logoItem.setScreenHeigh((short) PhoneInfo.screenHeight);
		// Without a stored MD5 the field is never set and keeps whatever value a new LogoItem has.
		if (SettingData.getLogoMd5() != null)
			logoItem.setMd5(SettingData.getLogoMd5());
		request.setLogoItem(logoItem);
		return request;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response) {
	}
}
