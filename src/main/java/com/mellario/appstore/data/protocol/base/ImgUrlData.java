/*
 * Shared base for image-URL requests. getRequestBean builds an ImgUrlRequest with the session,
 * client type, SDK version, density and network type. Subclasses call it first, cast the result to
 * ImgUrlRequest and attach their own items. Replies decode as ImgUrlResponse.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlResponse;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 
 * 获取图片url请求类<br>
 * 
 * 
 */
abstract class ImgUrlData extends AbsReqData {

	protected int imgType = 1; // 图片类型 1 apk图标, 6 大图

	public ImgUrlData(int imgType) {
		this.imgType = imgType;
	}

	@Override
	public String getProtocolUrl() {
		return "/mis/imgurl";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest reqObject = new ImgUrlRequest();
		reqObject.setSessionId(this.getSessionId());
		reqObject.setClientType(StoreInfo.getClientType());
		reqObject.setSdkVersion(PhoneInfo.sdkVersion);
		reqObject.setDpi(PhoneInfo.densityLevel);
		reqObject.setNetType((short) PhoneInfo.networkType);
		return reqObject;
	}

	@Override
	public Class<?> getResponseClazz() {
		return ImgUrlResponse.class;
	}
}
