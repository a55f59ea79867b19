/*
 * Fetches the daily content for one date and keeps the raw response in the byte cache under
 * "DayWondful_" followed by the date. getDataFromCache returns those cached bytes while the entry
 * is fresh, and handleResponse rewrites the entry with each new response.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ByteCache;
import com.mellario.appstore.data.protocol.base.entry.DayWondfulDataRequest;
import com.mellario.appstore.data.protocol.base.entry.DayWondfulDataResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class DayWondfulData extends AbsReqData {

    public DayWondfulData(String date) {
        this.date = date;
    }

    private final String date;

    @Override
    public byte[] getDataFromCache() {
        byte[] retn = null;
        ByteCache _bc = Cache.getByteCache();
        // The freshness window is 604800000 ms, seven days; an older or absent entry yields null.
        if (_bc.isFileFresh(getCacheKey(),
                604800000L)) {
            retn = (byte[]) _bc.get(getCacheKey()).getData();
            if (retn != null) {
                return retn;
            }
        }
        return retn;
    }

    @Override
    public Class<?> getResponseClazz() {
        return DayWondfulDataResponse.class;
    }

    /**
     * Reads and writes share this key, so the date string must match exactly between calls.
     */
    private String getCacheKey() {
        return "DayWondful_" + date;
    }

    @Override
    public String getProtocolUrl() {
        return "/mis/dailyWonderful";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        DayWondfulDataRequest request = new DayWondfulDataRequest();
        request.setClientType(StoreInfo.getClientType());
        request.setSessionId(getSessionId());
        request.setDate(date);
        return request;
    }

    @Override
    public final void handleResponse(byte[] buffer, AbsInPacket inPacket) {
        Cache.getByteCache().put(getCacheKey(), buffer);
    }

}
