/*
 * Base for each server request: subclasses supply the outgoing packet, the protocol path and the
 * response handling, while this class builds the full URL and exposes the session id and a byte
 * cache. status is public, and subclasses read it in handleResponse, e.g. CommentVoiceData caches
 * data only when it is 0.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ByteCache;
import com.mellario.appstore.common.VLog;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public abstract class AbsBaseData implements IServerInterface {

    protected ByteCache cache = null;

    public abstract AbsOutPacket getRequestBean();

    public abstract void handleResponse(byte[] buffer, AbsInPacket inPacket)
            throws Exception;

    public int status = 0;

    public abstract String getProtocolUrl();

    public AbsBaseData() {
        cache = Cache.getByteCache();
    }

    /**
     * The session id comes from the application object, so the context returned by StoreInfo must
     * be a StoreApplication or the cast throws ClassCastException.
     */
    protected byte[] getSessionId() {
        StoreApplication sa = (StoreApplication) StoreInfo.getContext();
        return sa.getSessionId();
    }

    public final String buildUrl(String server) {
        String retn = null;
        if (getProtocolUrl() != null
                && getProtocolUrl().startsWith("http://")) {
            VLog.debug("request url:" + getProtocolUrl());
            retn = getProtocolUrl();
        } else {
            if (!server.startsWith("http://")) {
                server = new String("http://" + server);
            }
            retn = new StringBuilder(server)
                    .append(getProtocolUrl()).toString();
            VLog.debug("request url:" + retn);
        }
        return retn;
    }

    /**
     * The default returns null, meaning there is no cached response; DayWondfulData overrides it.
     */
    public byte[] getDataFromCache() {
        return null;
    }
}
