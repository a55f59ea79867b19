/*
 * Requests associate words for a typed keyword. The request carries the session id and the keyword
 * given at construction, and the reply is declared as SearchHotwordResponse.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.protocol.base.entry.SearchHotwordRequest;
import com.mellario.appstore.data.protocol.base.entry.SearchHotwordResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 搜索联想词
 */
public class SearchHotwordData extends AbsReqData {
    String keyword = null;

    public SearchHotwordData(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getProtocolUrl() {
        return "/search/associateWords";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        SearchHotwordRequest request = new SearchHotwordRequest();
        request.setSessionId(getSessionId());
        request.setSearchKey(keyword);
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return SearchHotwordResponse.class;
    }

    @Override
    public final void handleResponse(byte[] data, AbsInPacket packet) {
        // Logs the word count only when the packet is a SearchHotwordResponse with a non-null
        // list. Null packets, other types and null lists are ignored without error.
        if (packet != null && packet instanceof SearchHotwordResponse && ((SearchHotwordResponse) packet).getItems() != null) {
            VLog.debug("ReqData", "联想词数量:" + ((SearchHotwordResponse) packet).getItems().size());
        }
    }

}
