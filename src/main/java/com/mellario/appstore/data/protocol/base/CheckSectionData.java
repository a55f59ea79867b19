/*
 * Requests a list section by id and version, sending the given session id along with device data
 * from PhoneInfo and store data from StoreInfo. Unlike most requests here, it uses the session id
 * passed to its constructor rather than the one held by the application. handleResponse keeps the
 * raw response bytes on the decoded packet, so that packet must be a ListItemResponse.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.CheckSectionRequest;
import com.mellario.appstore.data.protocol.base.entry.ListItemResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class CheckSectionData extends AbsReqData {

    /**
     * Sent exactly as given; this class never calls getSessionId.
     */
    private final byte[] sessionId;

    private final int listId;

    private final String listVersion;

    private final String accessPath;

    public CheckSectionData(byte[] sessionId, int listId, String listVersion, String accessPath) {
        this.sessionId = sessionId;
        this.listId = listId;
        this.listVersion = listVersion;
        this.accessPath = accessPath;
    }

    @Override
    public Class<?> getResponseClazz() {
        return ListItemResponse.class;
    }

    @Override
    public String getProtocolUrl() {
        return "/applist/checksection";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        CheckSectionRequest listRequest = new CheckSectionRequest();
        listRequest.setSessionId(this.sessionId);
        listRequest.setRam(PhoneInfo.ramSize);
        listRequest.setImei(PhoneInfo.imei);
        listRequest.setImsi(PhoneInfo.imsi);
        listRequest.setChannelID(StoreInfo.getChannelId());
        listRequest.setStoreId(StoreInfo.getStoreId());
        listRequest.setClientVersion(StoreInfo.getVersionCode());
        listRequest.setDpi(PhoneInfo.densityLevel);
        listRequest.setListId(this.listId);
        listRequest.setListVersion(this.listVersion);
        listRequest.setAccessPath(this.accessPath);
        return listRequest;
    }

    /**
     * The raw buffer is attached to listResponse.data as it is, with no further decoding here.
     */
    @Override
    public final void handleResponse(byte[] buffer, AbsInPacket inPacket) {
        ListItemResponse listResponse = (ListItemResponse) inPacket;
        listResponse.data = buffer;
    }

}
