/*
 * Reuses CommentListData's request and response handling unchanged and only sends the request to
 * the "/comment/recommend" path.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.data.entity.CommentCondition;

public class CommentHotData extends CommentListData {

    public CommentHotData(CommentCondition condition) {
        super(condition);
    }

    @Override
    public String getProtocolUrl() {
        return "/comment/recommend";
    }

}
