package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a feedback-query reply: a failure reason (tag 2), raw bytes (tag 3000) and an untagged
 * FeedBackBean list that is filled only through setFeedBacks.
 */
public class GetFeedbackResponse extends BaseResponse {

    /** 失败原因 */
    @TLVAttribute(tag = 2)
    private String failReason;
    
    /** feedback byte[]*/
    @TLVAttribute(tag = 3000)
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

	public List<FeedBackBean> getFeedBacks() {
		// When no list has been set, each call returns a new empty list, so items added to that
		// result are lost. Set a list first to keep changes.
		return feedBacks == null ? new ArrayList<FeedBackBean>() : feedBacks;
	}

	public void setFeedBacks(List<FeedBackBean> feedBacks) {
		this.feedBacks = feedBacks;
	}
    
}
