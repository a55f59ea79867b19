/*
 * Describes the app recommendation request and caches its raw reply. getRequestBean sends the
 * session id, app id and app version code to "/applist/recommend". parseResponse stores the reply
 * bytes under a key built from the store version name and the condition. getDataFromCache returns
 * them while cache.isValid accepts them with a limit of 3600 * 1000 ms, one hour.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.loader.entry.RecommendRequest;
import com.mellario.appstore.data.loader.entry.RecommendResponse;

public class RecommendData extends AbsReqData {

    RecommendAppsCondition condition;

    public RecommendData(RecommendAppsCondition condition) {
        this.condition = condition;
    }

    private String getCacheKey() {
        // For example, version name "2.1", app id 15 and version code 3 give "RECOMD2.1153".
        return "RECOMD" + StoreInfo.getVersionName() + condition.appId + condition.appVersionCode;
    }

    @Override
    public byte[] getDataFromCache() {
        // Returns null when the entry fails the age check or holds nothing; null means no usable
        // cached reply.
        if (cache.isValid(getCacheKey(), 3600 * 1000)) {
            byte[] data = (byte[]) cache.get(getCacheKey());
            if (data != null) {
                return data;
            }
        }
        return null;
    }

    @Override
    public Class<?> getResponseClazz() {
        return RecommendResponse.class;
    }

    @Override
    public final void parseResponse(byte[] data, AbsInPacket inPacket) {
        cache.putData(getCacheKey(), data, null);
    }

    @Override
    public String getProtocolUrl() {
        return "/applist/recommend";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        RecommendRequest request = new RecommendRequest();
        /*
         * 设置会话ID
         */
        request.setSessionId(Constants.sessionId);
        /*
         * 当前应用ID
         */
        request.setAppId(condition.appId);
        /*
         * 当前应用版本
         */
        request.setAppVersionCode(condition.appVersionCode);
        return request;
    }

}
