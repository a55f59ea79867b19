/*
 * Requests the voice comments of one app by appId and md5. It reuses the list reply type and the
 * empty parseResponse of CommentListData.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.loader.entry.CommentListRequest;

public class CommentVoiceData extends CommentListData {

	public CommentVoiceData(CommentCondition condition) {
		super(condition);
	}

	/**
	 * 返回协议名称
	 * 
	 * @return
	 */
	@Override
	public String getProtocolUrl() {
		return "/comment/voicedl";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		// Unlike the parent, this sets no start or end; it sends the condition's md5 instead.
		CommentListRequest request = new CommentListRequest();
		request.setSessionId(Constants.sessionId);
		request.setClientType(StoreInfo.getClientType());
		request.setAppId(condition.appId);
		request.setMd5(condition.md5);
		return request;
	}
}
