/*
 * Fetches trend words through the windWords path, sending the session id and client type.
 * parseResponse logs only the number of items in a SearchTrendResponse, at info level unlike the
 * other search loaders.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.loader.entry.SearchTrendRequest;
import com.mellario.appstore.data.loader.entry.SearchTrendResponse;

/**
 * 搜索风向标词
 * 
 * 
 */
public class SearchTrendData extends AbsReqData {


    @Override
    public String getProtocolUrl() {
        return "/search/windWords";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        SearchTrendRequest req = new SearchTrendRequest();
        req.setSessionId(Constants.sessionId);
        // The client type lets the server pick words for this client.
        req.setClientType(StoreInfo.getClientType());
        return req;
    }

    @Override
    public Class<?> getResponseClazz() {
        return SearchTrendResponse.class;
    }

    @Override
    public final void parseResponse(byte[] responseData, AbsInPacket packet) {
        // Null or mismatched packets, and null item lists, produce no log.
        if (packet != null && packet instanceof SearchTrendResponse) {
            SearchTrendResponse trendResponse = (SearchTrendResponse)packet;
            if (trendResponse.getItems() != null){
                VLog.info("ReqData", "风向标词数量:" + trendResponse.getItems().size() );
            }
           
        }
    }

}
