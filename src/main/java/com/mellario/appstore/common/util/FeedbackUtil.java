/*
 * Fetches and submits user feedback without running the network call in the caller. Each method
 * wraps the IDataService call in a Runnable and posts it to the event bus as a ThreadServiceEvent.
 * The outcome comes back as a message to the given Handler, which delivers it on that Handler's
 * own thread.
 */
package com.mellario.appstore.common.util;

import android.os.Handler;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.networklayer.http.DataException;

import java.util.List;

/**
 * 意见反馈
 */
public final class FeedbackUtil {
	
	/**
	 * 拉取意见反馈
	 */
	public static void queryFeedback(final String query, final Handler handler) {
		// When an argument is null the method returns silently, so no message ever reaches the
		// handler.
		if (query == null || handler == null) {
			return;
		}
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public void run() {
				// 取意见反馈数据
				List<FeedBackBean> feedback = BeanHelper.getBean(IDataService.class).getFeedbackList(query);
				// A message with what 1 carries the fetched list as obj.
				handler.obtainMessage(1, feedback).sendToTarget();
			}
		}));
	}

	/**
	 * 提交意见反馈
	 * 
	 * @param contact
	 *            在意见反馈页面输入的联系方式
	 * @param feedBackValue
	 *            在意见反馈页面输入的反馈内容
	 */
	public static void submitFeedback(final String contact, final String feedBackValue, final Handler handler) {
		if (contact == null || feedBackValue == null || handler == null) {
			return;
		}
		// Stored locally before posting: the feedback page fills its contact box with it next time.
		SettingData.setFeedBackValue(contact);
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public void run() {
				FeedbackCondition feedbackCondition = new FeedbackCondition();
				feedbackCondition.contact = contact;
				feedbackCondition.content = feedBackValue;
				try {
					BeanHelper.getBean(IDataService.class).postFeedback(feedbackCondition);
					// Both outcomes use what 0. obj holds the submitted text on success and null
					// on a DataException, so the receiver tells them apart by obj.
					handler.obtainMessage(0, feedBackValue).sendToTarget();
				} catch (DataException e) {
					handler.obtainMessage(0, null).sendToTarget();
				}
			}
		}));
	}
}
