/*
 * Sends a list of preview-picture version strings and checks that the reply reports the same
 * number of images. No returned address is stored anywhere.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.protocol.base.entry.ImgUrlRequest;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlResponse;
import com.mellario.appstore.data.protocol.base.entry.PrePicItem;
import com.mellario.appstore.data.protocol.base.entry.PrePicResponseItem;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取预置图地址
 * */
public class ImgUrlPreViewPicData extends ImgUrlData {
	/**
	 * This list holds the strings passed in as md5StrArray; they are sent as picture versions.
	 */
	List<String> picUrls = null;

	public ImgUrlPreViewPicData(List<String> md5StrArray) {
		super(2);

		this.picUrls = md5StrArray;
	}

	@Override
	public AbsOutPacket getRequestBean() {
		ImgUrlRequest request = (ImgUrlRequest) super.getRequestBean();

		PrePicItem prePicItem = new PrePicItem();
		ArrayList<String> picList = new ArrayList<String>();
		// addAll copies the entries into a fresh ArrayList, so a null list throws
		// NullPointerException here.
		picList.addAll(picUrls);
		prePicItem.setPicVerList(picList);

		request.setPrePicItem(prePicItem);

		return request;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response)
			throws DataException {
		// With a null response or no preview item, the count is not checked and nothing is thrown.
		if (response != null) {
			PrePicResponseItem prePicResponseItem = ((ImgUrlResponse) response)
					.getPrePicResponseItem();
			if (prePicResponseItem != null) {
				// The expected count is the list size, or 0 when the list is null; for example,
				// four strings sent but three images reported throws DataException.
				if (prePicResponseItem.getImageCount() != (this.picUrls == null ? 0
						: picUrls.size())) {
					throw new DataException("请求数与返回数不匹配!");
				}
			}
		}
	}

}
