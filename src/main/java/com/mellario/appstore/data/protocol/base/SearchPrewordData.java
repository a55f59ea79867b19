/*
 * Requests the preset search words. The request carries only the session id, the reply is declared
 * as SearchPrewordResponse, and handleResponse just logs how many words were received.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.protocol.base.entry.SearchPrewordRequest;
import com.mellario.appstore.data.protocol.base.entry.SearchPrewordResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 搜索预设词
 */
public class SearchPrewordData extends AbsReqData {

    @Override
    public String getProtocolUrl() {
        return "/search/prekeyWords";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        SearchPrewordRequest request = new SearchPrewordRequest();
        request.setSessionId(getSessionId());
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return SearchPrewordResponse.class;
    }

    @Override
    public final void handleResponse(byte[] data, AbsInPacket packet) {
        // A null packet, a packet of another type or a null list is ignored silently.
        if (packet != null && packet instanceof SearchPrewordResponse && ((SearchPrewordResponse) packet).getItems() != null) {
            VLog.debug("ReqData", "搜索预设词数量:" + ((SearchPrewordResponse) packet).getItems().size());
        }
    }

}
