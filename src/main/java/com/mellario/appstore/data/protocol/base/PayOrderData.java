/*
 * Builds a pay-sign request from a package name and a price taken from the download info, with the
 * pay type fixed at 1, and has the reply decoded as PayOrderResponse; nothing is done with the
 * reply here.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.protocol.base.entry.PayOrderRequest;
import com.mellario.appstore.data.protocol.base.entry.PayOrderResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 支付预充值
 * */
public class PayOrderData extends AbsReqData {
	DownloadInfo downloadInfo;
	String packageName;

	public PayOrderData(DownloadInfo downloadInfo, String packageName) {
		this.downloadInfo = downloadInfo;
		this.packageName = packageName;
	}

	@Override
	public Class<?> getResponseClazz() {
		return PayOrderResponse.class;
	}

	@Override
	public String getProtocolUrl() {
		return "/cp/paySign/";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		PayOrderRequest request = new PayOrderRequest();
		request.setPackageName(this.packageName);
		// The price is the download info's extraCode turned into text, so 500 becomes "500"; a
		// null downloadInfo throws NullPointerException here.
		request.setPrice(String.valueOf(this.downloadInfo.extraCode));
		request.setPayType(1);
		return request;
	}

	@Override
	public final void handleResponse(byte[] binaryData, AbsInPacket response) {
	}
}
