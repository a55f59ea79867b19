/*
 * Sends one app usage report to "/appLog/report". getRequestBean combines the IMEI, IMSI and
 * handset type from PhoneInfo, and the store version code from StoreInfo. It adds the report text,
 * app id and app version code given to the constructor. The reply is typed as ReportResponse, and
 * parseResponse does nothing with it.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.loader.entry.ReportRequest;
import com.mellario.appstore.data.loader.entry.ReportResponse;

public class ReportData extends AbsReqData {

    /**
     * These fields are set once in the constructor and read only when the request bean is built.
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
    public Class<?> getResponseClazz() {
        return ReportResponse.class;
    }

    @Override
    public final void parseResponse(byte[] data, AbsInPacket inPacket) {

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
        request.setHstype(PhoneInfo.hsType);
        /*
         * 应用使用日志
         */
        request.setReport(report);
        /*
         * App标识
         */
        request.setAppid(appId);
        /*
         * 应用版本号
         */
        request.setAppVersionCode(appVersionCode);
        request.setVersionCode(StoreInfo.getVersionCode());
        return request;
    }

}
