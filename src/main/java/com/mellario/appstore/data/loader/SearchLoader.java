/*
 * Runs one app search at a time for a SearchCondition and returns the SearchBean that
 * SearchAppData.parseResponse decodes. A cache name is built from the sub key, the store version
 * name and the offsets. It is stored in condition.cacheKey while the request runs and cleared
 * afterward, and errors are logged and rethrown.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.loader.entry.SearchAppResponse;

/**
 * 搜索软件
 * 
 * 
 */
class SearchLoader extends AbsLoader {

    private SearchCondition condition = null;

    public SearchLoader(SearchCondition con) {
        condition = con;
    }

    /**
     * synchronized serializes calls on the same loader, so the cacheKey set and clear cannot
     * interleave between its own calls.
     */
    synchronized SearchBean get() throws DataException {
        SearchBean retBean = null;
        String cacheName =
                new StringBuffer(condition.getSubKey()).append(StoreInfo.getVersionName())
                        .append(condition.beginOffset).append(condition.endOffset).toString();
        Condition cur = condition;
        String last = String.valueOf(cur.cacheKey);
        if (last == null || !cacheName.equals(last)) {
            cur.cacheKey = cacheName;
            try {
                SearchAppData request = new SearchAppData(condition);
                // The same result codes that parseResponse handles are passed to requestData.
                SearchAppResponse packet = SearchAppData.parseResponse(dataLoader.requestData(request, 2000,3000,5000,5001));
                retBean = (SearchBean) packet.getObj();
            } catch (Exception e) {
                VLog.error("SearchLoader", "搜索时发生错误!", e);
                throw e;
            } finally {
                // finally clears cacheKey after both success and failure.
                cur.cacheKey = null;
            }
        }
        return retBean;
    }

}
