/*
 * Requests associated words for a partly typed search key through the associateWords path. The
 * response type is given by getResponseClazz, and parseResponse only logs how many items a
 * SearchHotwordResponse carries.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.loader.entry.SearchHotwordRequest;
import com.mellario.appstore.data.loader.entry.SearchHotwordResponse;

/**
 * 搜索联想词
 * 
 * 
 */
public class SearchHotwordData extends AbsReqData {

    /**
     * The key is fixed per instance and is sent as-is, null included.
     */
    String searchKey = null;

    public SearchHotwordData(String key) {
        this.searchKey = key;
    }

    @Override
    public String getProtocolUrl() {
        return "/search/associateWords";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        SearchHotwordRequest req = new SearchHotwordRequest();
        req.setSessionId(Constants.sessionId);
        req.setSearchKey(searchKey);
        return req;
    }

    @Override
    public Class<?> getResponseClazz() {
        return SearchHotwordResponse.class;
    }

    @Override
    public final void parseResponse(byte[] responseData, AbsInPacket packet) {
        // A null packet or a packet of any other type is ignored without error.
        if (packet != null && packet instanceof SearchHotwordResponse) {
            SearchHotwordResponse searchResponse = (SearchHotwordResponse)packet;
            if (searchResponse.getItems() != null){
                VLog.debug("ReqData", "联想词数量:" + searchResponse.getItems().size() );
            }
           
        }
    }

}
