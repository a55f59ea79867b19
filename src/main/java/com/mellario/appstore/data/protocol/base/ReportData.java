/*
 * Sends a text report about one app version, combining the constructor's app id, version code and
 * report text with the device IMEI, IMSI and model and the store's version code, all read when the
 * request is built. handleResponse ignores the reply.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.ReportRequest;
import com.mellario.appstore.data.protocol.base.entry.ReportResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class ReportData extends AbsReqData {

    /**
     * Set once in the constructor and read only by getRequestBean.
     */
    int appId;
    int appVersionCode;
    String report;

    public ReportData(int appId, int appVersionCode, String report) {
        this.appId = appId;
        this.appVersionCode = appVersionCode;
        this.report = report;
    }

    @Override
    public String getProtocolUrl() {
        return "/appLog/report";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        ReportRequest request = new ReportRequest();
        request.setImei(PhoneInfo.imei);
        request.setImsi(PhoneInfo.imsi);
        request.setHstype(PhoneInfo.model);
        request.setReport(report);
        request.setAppid(appId);
        request.setAppVersionCode(appVersionCode);
        request.setVersionCode(StoreInfo.getVersionCode());
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return ReportResponse.class;
    }

    @Override
    public final void handleResponse(byte[] body, AbsInPacket response) {
    }

}
