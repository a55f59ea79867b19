/*
 * Requests image addresses for a given list of file ids and has the reply decoded as
 * DayWondfulImgUrlResponse instead of the class the base would return; nothing is done with the
 * reply here.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.protocol.base.entry.DayWondfulImgUrlResponse;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;

public class ImgUrlWondfulData extends ImgUrlData {
	List<String> fileIds = null;

	public ImgUrlWondfulData(List<String> picUrls) {
		super(10);
		this.fileIds = picUrls;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest request = (ImgUrlRequest) super.getRequestBean();

		// The cast needs the list passed in to be an ArrayList or null, and any other List type
		// throws ClassCastException; the list is passed along as is, not copied.
		request.setFileIds((ArrayList<String>) this.fileIds);

		return request;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response) {
	}

	@Override
	public Class<?> getResponseClazz() {
		return DayWondfulImgUrlResponse.class;
	}
}
