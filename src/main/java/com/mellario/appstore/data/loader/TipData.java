/*
 * Requests app-management tips through the tips path, sending the client type and session id.
 * getResponseClazz names TipResponse, and parseResponse does nothing with the result.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.loader.entry.TipRequest;
import com.mellario.appstore.data.loader.entry.TipResponse;

/**
 * 应用管理建议
 * 
 * 
 */
public class TipData extends AbsReqData {



    @Override
    public String getProtocolUrl() {
        return "/mis/tips";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        TipRequest req = new TipRequest();
        // Only the client type and session id are sent.
        req.setClientType(StoreInfo.getClientType());
        req.setSessionId(Constants.sessionId);
        return req;
    }

    @Override
    public Class<?> getResponseClazz() {
        return TipResponse.class;
    }

    /**
     * The override is empty, so nothing here post-processes the tip response.
     */
    @Override
    public final void parseResponse(byte[] responseData, AbsInPacket packet) {
    }

}
