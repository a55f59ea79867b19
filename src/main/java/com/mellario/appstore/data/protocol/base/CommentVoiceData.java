/*
 * Downloads the voice clip of one comment, identified by condition.text sent as the md5 field, and
 * stores the returned bytes in the byte cache with that same text as the key. It inherits the
 * condition from CommentListData but builds its own request without start and end fields.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.protocol.base.entry.CommentListRequest;
import com.mellario.appstore.data.protocol.base.entry.CommentVoiceResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class CommentVoiceData extends CommentListData {
    public CommentVoiceData(CommentCondition condition) {
        super(condition);
    }

    @Override
    public String getProtocolUrl() {
        return "/comment/voicedl";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        CommentListRequest request = new CommentListRequest();
        request.setSessionId(getSessionId());
        request.setClientType(StoreInfo.getClientType());
        request.setAppId(condition.rating);
        request.setMd5(condition.text);
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return CommentVoiceResponse.class;
    }

    @Override
    public final void handleResponse(byte[] buffer, AbsInPacket inPacket) {
        // Only a status of 0 leads to caching, and a response without voice bytes leaves the cache
        // untouched.
        if (status == 0) {
            byte[] voiceData = ((CommentVoiceResponse) inPacket).getVoiceData();
            if (voiceData != null) {
                Cache.getByteCache().put(condition.text, voiceData);
            }
        }
    }
}
