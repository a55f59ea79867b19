/*
 * Builds the payment-sign request for "/cp/paySign/" from a DownloadInfo and a package name, and
 * types the reply as PayOrderResponse; parseResponse does nothing with it.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.data.loader.entry.PayOrderRequest;
import com.mellario.appstore.data.loader.entry.PayOrderResponse;
import com.mellario.appstore.download.DownloadInfo;

public class PayOrderData extends AbsReqData {

    DownloadInfo downloadInfo;
    String       packageName;

    public PayOrderData(DownloadInfo downloadInfo, String packageName) {
        this.downloadInfo = downloadInfo;
        this.packageName = packageName;
    }

    @Override
    public Class<?> getResponseClazz() {
        return PayOrderResponse.class;
    }

    @Override
    public final void parseResponse(byte[] data, AbsInPacket inPacket) {

    }

    @Override
    public String getProtocolUrl() {
        return "/cp/paySign/";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        // The price is sent as the decimal text of downloadInfo.price, and the pay type is always
        // 1. downloadInfo must be non-null by now, or reading the price throws.
        PayOrderRequest request = new PayOrderRequest();
        request.setPackageName(packageName);
        request.setPrice(String.valueOf(downloadInfo.price));
        request.setPayType(1);
        return request;
    }

}
