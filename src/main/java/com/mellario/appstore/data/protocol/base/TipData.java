/*
 * Requests tips with the client type and session id and declares TipResponse as the reply type.
 * handleResponse does nothing further with the decoded reply.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.TipRequest;
import com.mellario.appstore.data.protocol.base.entry.TipResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class TipData extends AbsReqData {

    @Override
    public String getProtocolUrl() {
        return "/mis/tips";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        TipRequest request = new TipRequest();
        request.setClientType(StoreInfo.getClientType());
        request.setSessionId(getSessionId());
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return TipResponse.class;
    }

    /**
     * Empty: the decoded TipResponse is not read here.
     */
    @Override
    public final void handleResponse(byte[] data, AbsInPacket packet) {
    }

}
