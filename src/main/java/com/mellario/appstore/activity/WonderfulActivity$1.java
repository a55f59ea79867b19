package com.mellario.appstore.activity;

import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.DayWondfulDataBrief;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DayWondfulPageLoadEvent;
import com.mellario.appstore.networklayer.http.NetworkException;

/**
 * 加载data并设置好数据的的类（尤其是让之回显到ui中）
 * 
 * 
 */
class WonderfulActivity$1 implements IDataListener {

	final WonderfulActivity activity;
	final String dateString;
	final int pageIndex;

	/**
	 * Set by onError before onSuccess runs, then passed as the event's result code; stays 0 on
	 * success.
	 */
	int loadState;

	WonderfulActivity$1(WonderfulActivity activity, String dateString,
			int pageIndex) {
		this.activity = activity;
		this.dateString = dateString;
		this.pageIndex = pageIndex;
		this.loadState = 0;
	}

	/**
	 * 通过DataService取得每日精彩数据
	 */
	public Object load() throws IllegalAccessException {
		IDataService dataService = BeanHelper.getBean(IDataService.class);
		DayWondfulDataBrief dayWondfulDataBrief = dataService
				.getDayWondfulBrief(dateString);
		return dayWondfulDataBrief;
	}

	/**
	 * 当取得数据后，将数据包装至事件中，发出通知供订阅者接收
	 */
	public void onSuccess(Object obj, boolean isCancel) {
		// On error obj may be null; the event is still posted so the activity can hide its overlay
		// and toast.
		DayWondfulDataBrief dayWondfulDataBrief = (DayWondfulDataBrief) obj;

		Message msg = new Message();
		// Fields are packed into a Message only to be read back out: what is the page index, arg1
		// the request code 8, arg2 the load state.
		msg.arg1 = 8;
		msg.arg2 = loadState;
		msg.obj = dayWondfulDataBrief;
		msg.what = pageIndex;
		BusProvider.get().post(new DayWondfulPageLoadEvent(msg.what, msg.obj, msg.arg1,
				msg.arg2));
	}

	/**
	 * 在发生异常后记录操作状态，之后以便加入到事件中发送
	 */
	public void onError(Throwable throwable) {
		// A NetworkException becomes -1; any other failure becomes -2, which the activity reports
		// as missing data for that day.
		if (throwable instanceof NetworkException) {
			loadState = -1; // 网络错误
		} else {
			loadState = -2; // 数据错误
		}
	}
}
