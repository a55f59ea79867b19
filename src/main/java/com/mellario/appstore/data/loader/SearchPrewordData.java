/*
 * Fetches the preset search words through the prekeyWords path, sending only the session id.
 * parseResponse only logs the item count of a SearchPrewordResponse, and the words stay in the
 * decoded packet.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.loader.entry.SearchPrewordRequest;
import com.mellario.appstore.data.loader.entry.SearchPrewordResponse;

/**
 * 搜索预设词
 * 
 * 
 */
public class SearchPrewordData extends AbsReqData {

    @Override
    public String getProtocolUrl() {
        return "/search/prekeyWords";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        // No search input is needed, so the session id is the only request field.
        SearchPrewordRequest req = new SearchPrewordRequest();
        req.setSessionId(Constants.sessionId);
        return req;
    }

    @Override
    public Class<?> getResponseClazz() {
        return SearchPrewordResponse.class;
    }

    @Override
    public final void parseResponse(byte[] responseData, AbsInPacket packet) {
        // Null or mismatched packets are skipped, and a null item list logs nothing.
        if (packet != null && packet instanceof SearchPrewordResponse) {
            SearchPrewordResponse searchResponse = (SearchPrewordResponse)packet;
            if (searchResponse.getItems() != null){
                VLog.debug("ReqData", "搜索预设词数量:" + searchResponse.getItems().size() );
            }
           
        }
    }

}
