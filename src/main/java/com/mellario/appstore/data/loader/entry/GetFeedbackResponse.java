/*
 * Holds a failure reason under tag 2, a raw byte payload under tag 3000, and a FeedBackBean list
 * that has no @TLVAttribute and is filled only through its setter.
 */
package com.mellario.appstore.data.loader.entry;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;
import com.mellario.appstore.data.entity.FeedBackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取意见反馈回复
 */
public class GetFeedbackResponse extends BaseResponse {
	
	@TLVAttribute(tag=2)
	private String failReason;
	@TLVAttribute(tag=3000)
	private byte[] data;
	
	private List<FeedBackBean> feedBacks;

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * With no list set, each call returns a new empty list, so items added to it are lost; use
	 * setFeedBacks to store one.
	 */
	public List<FeedBackBean> getFeedBacks() {
		return feedBacks == null ? new ArrayList<FeedBackBean>() : feedBacks;
	}

	public void setFeedBacks(List<FeedBackBean> feedBacks) {
		this.feedBacks = feedBacks;
	}

}
