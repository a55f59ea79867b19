/*
 * Requests trending search words, sending the session id and the store's client type. The reply is
 * declared as SearchTrendResponse, and handleResponse only logs, at info level, how many words
 * came back.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.protocol.base.entry.SearchTrendRequest;
import com.mellario.appstore.data.protocol.base.entry.SearchTrendResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class SearchTrendData extends AbsReqData {

    @Override
    public String getProtocolUrl() {
        return "/search/windWords";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        SearchTrendRequest request = new SearchTrendRequest();
        request.setSessionId(getSessionId());
        request.setClientType(StoreInfo.getClientType());
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return SearchTrendResponse.class;
    }

    @Override
    public final void handleResponse(byte[] data, AbsInPacket packet) {
        // Null packets, other packet types and null lists produce no log and no error.
        if (packet != null && packet instanceof SearchTrendResponse && ((SearchTrendResponse) packet).getItems() != null) {
            VLog.info("ReqData", "风向标词数量:" + ((SearchTrendResponse) packet).getItems().size());
        }
    }

}
