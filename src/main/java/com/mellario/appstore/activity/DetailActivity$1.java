package com.mellario.appstore.activity;

import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataLoadedEvent;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.appstore.networklayer.http.NetworkException;

class DetailActivity$1 implements IDataListener {
	final DetailActivity activity;
	/**
	 * Starts at -2 and becomes -1 on a network error. onSuccess posts the value as the event's
	 * result code.
	 */
	int errorCode = -2;

	DetailActivity$1(DetailActivity theDetailActivity) {
		activity = theDetailActivity;
	}

	@Override
	public final Object load() throws DataException, IllegalAccessException {
		IDataService service = BeanHelper.getBean(IDataService.class);
		return service.getProductBrief(activity.downloadInfo);
	}

	@Override
	public final void onSuccess(Object data, boolean fromCache) {
		ProductBrief brief = (ProductBrief) data;
		// A result is dropped once a back press has cancelled the item's condition.
		if (!activity.downloadInfo.getCondition().isCanceled) {
			Message msg = new Message();
			// Request code -1 marks a product brief in DetailActivity.onEventMainThread; the appId
			// is posted as the source id.
			msg.arg1 = -1;
			msg.arg2 = errorCode;
			msg.obj = brief;
			msg.what = activity.downloadInfo.appId;
			BusProvider.get().post(
					new DataLoadedEvent(msg.what, msg.obj, msg.arg1, msg.arg2));
		}
	}

	@Override
	public final void onError(Throwable cause) {
		if (cause instanceof NetworkException) {
			errorCode = -1;
		}
		if ((cause instanceof NetworkException || cause instanceof DataException)
				&& !activity.downloadInfo.getCondition().isCanceled) {
			ToastUtil.showText(cause.getMessage());
		}
	}
}
