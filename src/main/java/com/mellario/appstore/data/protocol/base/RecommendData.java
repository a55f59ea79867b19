/*
 * Requests recommendations related to one app version and keeps the raw reply body in the byte
 * cache for an hour, under a key built from the store's version name and the app's id and version
 * code.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.protocol.base.entry.RecommendRequest;
import com.mellario.appstore.data.protocol.base.entry.RecommendResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

/**
 * 应用推荐
 *
 */
public class RecommendData extends AbsReqData {

    public RecommendData(RecommendAppsCondition condition) {
        this.condition = condition;
    }

    /**
     * Supplies appId and appVersionCode to both the request and the cache key.
     */
    RecommendAppsCondition condition;

    @Override
    public String getProtocolUrl() {
        return "/applist/recommend";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        RecommendRequest request = new RecommendRequest();
        request.setSessionId(getSessionId());
        request.setAppId(condition.appId);
        request.setAppVersionCode(condition.appVersionCode);
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return RecommendResponse.class;
    }

    @Override
    public final void handleResponse(byte[] body, AbsInPacket response) {
        // status is inherited; only 0 stores the body, so failed replies never reach the cache.
        if (status == 0) {
            // 成功
            Cache.getByteCache().put(this.getCacheKey(), body);
        }
    }

    private String getCacheKey() {
        // The parts are joined without separators: version name "1.2", appId 15 and version code 3
        // give "RECOMD1.2153".
        return "RECOMD" + StoreInfo.getVersionName() + condition.appId + condition.appVersionCode;
    }

    @Override
    public byte[] getDataFromCache() {
        // 缓存有效期一小时
        if (Cache.getByteCache().isFileFresh(this.getCacheKey(), 3600000L)) {
            // Returns null when the entry is stale or holds no data, meaning no cached copy can be
            // used.
            byte[] data = (byte[]) Cache.getByteCache().get(this.getCacheKey()).getData();
            if (data != null) {
                return data;
            }
        }
        return null;
    }

}
