/*
 * Requests a page of comments described by a CommentCondition and leaves the response unprocessed,
 * because handleResponse does nothing. Subclasses reuse the condition field and override the path
 * or the request.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.protocol.base.entry.CommentListRequest;
import com.mellario.appstore.data.protocol.base.entry.CommentListResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class CommentListData extends AbsReqData {
    /**
     * Package-private, so CommentHotData and CommentVoiceData can read it.
     */
    CommentCondition condition;

    public CommentListData(CommentCondition condition) {
        this.condition = condition;
    }

    @Override
    public String getProtocolUrl() {
        return "/comment/list";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        CommentListRequest request = new CommentListRequest();
        request.setSessionId(getSessionId());
        request.setClientType(StoreInfo.getClientType());
        // The app id field is filled from condition.rating.
        request.setAppId(condition.rating);

        request.setStart(condition.start);
        // end is start plus offset, e.g. start 20 with offset 10 sends start 20 and end 30.
        request.setEnd(condition.start + condition.offset);
        return request;
    }

    @Override
    public Class<?> getResponseClazz() {
        return CommentListResponse.class;
    }

    @Override
    public void handleResponse(byte[] buffer, AbsInPacket inPacket) {

    }

}
