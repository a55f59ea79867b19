/*
 * Builds the request that uploads a feedback message to /appLog/uploadFeedBack. getRequestBean
 * sends the session id and device IMEI along with the contact and question from the
 * FeedbackCondition given to the constructor; the reply is decoded as FeedbackResponse.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.loader.entry.FeedbackRequest;
import com.mellario.appstore.data.loader.entry.FeedbackResponse;

public class FeedbackData extends AbsReqData {

	/**
	 * Must be non-null before getRequestBean runs; only contact and question are read.
	 */
	FeedbackCondition condition;

	public FeedbackData(FeedbackCondition condition) {
		this.condition = condition;
	}

	@Override
	public final void parseResponse(byte[] data, AbsInPacket r) {
	}

	@Override
	public String getProtocolUrl() {
		return "/appLog/uploadFeedBack";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		FeedbackRequest feedbackRequest = new FeedbackRequest();
		feedbackRequest.setSessionId(Constants.sessionId);
		feedbackRequest.setImei(PhoneInfo.imei);
		feedbackRequest.setContact(condition.contact);
		feedbackRequest.setQuestion(condition.question);
		return feedbackRequest;
	}

	@Override
	public Class<?> getResponseClazz() {
		return FeedbackResponse.class;
	}

}
