/*
 * Sends a new comment with its rating, text, app version and an optional voice recording. Whether
 * voiceData holds any bytes decides three things at once: the base URL, whether the voice fields
 * are sent, and which connection mode DataLoader uses.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.loader.entry.CommentSubmittalRequest;
import com.mellario.appstore.data.loader.entry.CommentSubmittalResponse;

/**
 * 提交评论
 * 
 */
public class CommentSubmittalData extends AbsReqData {
	/**
	 * 要提交的评论信息
	 */
	CommentInfo commentInfo;

	public CommentSubmittalData(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

	/**
	 * 返回协议名称
	 * 
	 * @return
	 */
	@Override
	public String getProtocolUrl() {
		// With voice bytes the voice base URL is used, otherwise the normal one, each followed by
		// /comment/post. A null or empty array counts as no voice.
		return ((commentInfo.voiceData == null || commentInfo.voiceData.length <= 0) ? Constants.baseUrl
				: Constants.voiceBaseUrl) + "/comment/post";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		CommentSubmittalRequest request = new CommentSubmittalRequest();
		request.setSessionId(Constants.sessionId);
		request.setClientType(StoreInfo.getClientType());
		request.setAppId(commentInfo.appId);
		request.setUser(commentInfo.user);
		request.setRating(commentInfo.rating);
		request.setTxt(commentInfo.content);
		//设置语音数据
		if (commentInfo.voiceData != null && commentInfo.voiceData.length > 0) {
			request.setVoiceData(commentInfo.voiceData);
			request.setVoiceDuring(String.valueOf(commentInfo.voiceDuring));
		}
		request.setAppVersion(commentInfo.appVersion);
		return request;
	}

	/**
	 * 返回服务器请求对象Response的字节码。
	 * 
	 * @return
	 */
	@Override
	public Class<?> getResponseClazz() {
		return CommentSubmittalResponse.class;
	}

	@Override
	public final void parseResponse(byte[] datas, AbsInPacket packet) {

	}

	@Override
	public boolean isLongConntion() {
		//无语音数据时使用长连接
		return commentInfo.voiceData == null
				|| commentInfo.voiceData.length <= 0;
	}
}
