/*
 * Uploads one user feedback entry. getRequestBean packs the session id, the device IMEI and two
 * text fields from the FeedbackCondition into a FeedbackRequest. Replies decode as
 * FeedbackResponse with no further processing.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.protocol.base.entry.FeedbackRequest;
import com.mellario.appstore.data.protocol.base.entry.FeedbackResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

public class FeedbackData extends AbsReqData {

	FeedbackCondition condition;

	public FeedbackData(FeedbackCondition condition) {
		this.condition = condition;
	}

	@Override
	public String getProtocolUrl() {
		return "/appLog/uploadFeedBack";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		FeedbackRequest requestBean = new FeedbackRequest();

		requestBean.setSessionId(getSessionId());
		requestBean.setImei(PhoneInfo.imei);
		// The condition given to the constructor is read here, so it must be non-null.
		requestBean.setContact(this.condition.content);
		requestBean.setQuestion(this.condition.contact);
		return requestBean;
	}

	@Override
	public Class<?> getResponseClazz() {
		return FeedbackResponse.class;
	}

	@Override
	public final void handleResponse(byte[] buffer, AbsInPacket paket) {
	}
}
