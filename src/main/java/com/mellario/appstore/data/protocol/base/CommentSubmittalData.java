/*
 * Posts a user comment, optionally with recorded voice, built from a CommentInfo. Whether
 * voiceData is non-empty decides both the endpoint prefix and whether voice fields are sent, so
 * the two checks must stay in step.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.MDict;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.protocol.base.entry.CommentSubmittalRequest;
import com.mellario.appstore.data.protocol.base.entry.CommentSubmittalResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class CommentSubmittalData extends AbsReqData {
    CommentInfo info;

    public CommentSubmittalData(CommentInfo info) {
        this.info = info;
    }

    @Override
    public String getProtocolUrl() {
        // The prefix is read from MDict environment values, "adr.voice.comment" when voice is
        // present and "adr.protocol" otherwise, and "/comment/post" is appended to either. An
        // empty voice array counts as no voice.
        String method;
        if (info.voiceData != null && info.voiceData.length > 0) {
            method = MDict.getEnvValue("adr.voice.comment");
        } else {
            method = MDict.getEnvValue("adr.protocol");
        }
        return new StringBuilder()
                .append(method)
                .append("/comment/post").toString();
    }

    @Override
    public AbsOutPacket getRequestBean() {
        CommentSubmittalRequest request = new CommentSubmittalRequest();
        request.setSessionId(getSessionId());
        request.setClientType(StoreInfo.getClientType());
        // The app id is taken from info.index.
        request.setAppId(info.index);
        request.setUser(info.user);
        request.setRating(info.rating);
        request.setTxt(info.txt);

        // 只有存在语音数据时才附带语音
        if (info.voiceData != null && info.voiceData.length > 0) {
            request.setVoiceData(info.voiceData);
            request.setVoiceDuring(info.voiceDuration);
        }
        request.setAppVersion(info.appVersion);
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return CommentSubmittalResponse.class;
    }

    @Override
    public final void handleResponse(byte[] buffer, AbsInPacket inPacket) {

    }
}
