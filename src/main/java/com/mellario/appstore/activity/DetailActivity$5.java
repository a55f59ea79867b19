package com.mellario.appstore.activity;

import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataLoadedEvent;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.appstore.networklayer.http.NetworkException;

import java.util.List;

class DetailActivity$5 implements IDataListener {
	final DetailActivity activity;
	final RecommendAppsCondition condition;
	/**
	 * Set to -2 when the service returns null and posted with the result.
	 */
	int errorCode = 0;// 没有错误

	DetailActivity$5(DetailActivity theDetailActivity,
			RecommendAppsCondition paramRecommendAppsCondition) {
		activity = theDetailActivity;
		condition = paramRecommendAppsCondition;
	}

	@Override
	public final Object load() throws IllegalAccessException {
		IDataService service = BeanHelper.getBean(IDataService.class);
		List<DownloadInfo> list = service.getRecommendApps(condition);
		if (list == null) {
			errorCode = -2;// 未知错误
		}
		return list;
	}

	@Override
	public final void onSuccess(Object data, boolean fromCache) {
		@SuppressWarnings("unchecked")
		List<DownloadInfo> list = (List<DownloadInfo>) data;
		if (!condition.isCanceled) {
			Message message = new Message();
			message.what = 0;
			// The condition's type is the request code; DetailActivity handles recommendations as
			// type 3.
			message.arg1 = condition.mType;
			message.arg2 = errorCode;
			message.obj = list;
			BusProvider.get().post(
					new DataLoadedEvent(message.what, message.obj, message.arg1,
							message.arg2));
		}
	}

	@Override
	public final void onError(Throwable cause) {
		if (cause instanceof NetworkException) {
			errorCode = -1;// 网络错误
		} else {
			errorCode = -2;// 未知错误
		}
		if ((cause instanceof NetworkException || cause instanceof DataException)
				&& !condition.isCanceled) {
			ToastUtil.showText(cause.getMessage());
		}
		// Called from the loader's thread, not guaranteed to be the UI thread.
		activity.setPanelState(4);
	}
}
