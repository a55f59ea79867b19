/*
 * A Condition of type CONDITION_TYPE_FEEDBACK_TEXT carrying the feedback content and contact to
 * send.
 */
package com.mellario.appstore.data.entity;

/**
 * 用于存储发送的意见反馈
 * 
 */
public class FeedbackCondition extends Condition {

    public String content;
    public String contact;

    public FeedbackCondition() {
        this.mType = CONDITION_TYPE_FEEDBACK_TEXT;
    }

}
