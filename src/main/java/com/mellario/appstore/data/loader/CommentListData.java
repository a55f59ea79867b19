/*
 * Builds the paged comment-list request for one app from a CommentCondition, and names
 * CommentListResponse as the reply type. Subclasses reuse the package-private condition field and
 * override the path or the request bean.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.loader.entry.CommentListRequest;
import com.mellario.appstore.data.loader.entry.CommentListResponse;

/**
 * App评论列表请求数据
 * 
 */
public class CommentListData extends AbsReqData {
	CommentCondition condition;

	public CommentListData(CommentCondition condition) {
		this.condition = condition;
	}

	/**
	 * 返回协议名称
	 * 
	 * @return
	 */
	@Override
	public String getProtocolUrl() {
		return "/comment/list";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		CommentListRequest request = new CommentListRequest();
		request.setSessionId(Constants.sessionId);
		request.setClientType(StoreInfo.getClientType());
		request.setAppId(condition.appId);
		request.setStart(condition.start);
		// The range end is start plus page size; for example, start 20 with pageSize 10 sends 20
		// and 30.
		request.setEnd(condition.start + condition.pageSize);
		return request;
	}

	/**
	 * 返回服务器请求对象Response的字节码。
	 * 
	 * @return
	 */
	@Override
	public Class<?> getResponseClazz() {
		return CommentListResponse.class;
	}

	@Override
	public final void parseResponse(byte[] datas, AbsInPacket packet) {

	}
}
