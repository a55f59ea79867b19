/*
 * Fetches data for a Condition and reports it as a DataLoadedEvent. load clears the cancelled
 * flag, then either posts a DataController$1 task when called on the main thread or runs execute
 * directly. execute calls fetchData, turns the outcome into an error code and may toast the error.
 * Unless the condition was cancelled, it then passes a message to postResult, which posts the
 * event and dismisses TipDialog.
 */
package com.mellario.appstore.data.handler;

import android.os.Message;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.common.net.http.NetworkException;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.DataLoadedEvent;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;
import com.mellario.appstore.widgets.TipDialog;

public class DataController {
	
    protected void postResult(Message msg) {
        BusProvider.get().post(new DataLoadedEvent(msg.what, msg.obj, msg.arg1, msg.arg2));
        TipDialog.dismiss();
    }

    /**
     * 装载数据，完成后发送DataLoadedEvent
     * @param c 请求参数
     */
    public final void load(Condition c) {
    	// Resetting here lets a condition cancelled earlier deliver its result when loaded again.
    	c.cancelled = false;
        if (StoreInfo.isMainThread(Thread.currentThread().getId())) {
            //在UI线程中以线程方式加载
            BusProvider.get().post(new ThreadServiceEvent(new DataController$1(this, c)));
        } else {
            //在本线程中直接加载
            execute(c);
        }
    }

    /**
     * 按请求类型获取数据
     */
    protected Object fetchData(Condition c) throws DataException {
        if (c == null) {
            throw new IllegalArgumentException("参数不能为空!");
        }
        
        Object data = null;
        
        // The requestType must match the class: -1 needs a DownloadInfo, 0 a SearchCondition and 3
        // a RecommendAppsCondition; other types leave data null.
        switch (c.requestType) {
        case -1: {
        	DownloadInfo info = (DownloadInfo)c;
        	info.extra = c.extra;
        	data = ((IDataService) StoreApplication.getBeanContext().getBean("dataService")).getProductBrief(info);
        	break;
        }
        case 0: {
        	data = ((IDataService) StoreApplication.getBeanContext().getBean("dataService")).search((SearchCondition)c);
        	break;
        }
        case 3: {
        	data = ((IDataService) StoreApplication.getBeanContext().getBean("dataService")).listRecommendApps((RecommendAppsCondition)c);
        	break;
        }
        }
        
        return data;
    }

    final void execute(Condition c) {
        Object data = null;
        int errorCode = 0;
        try {
            try {
                data = fetchData(c);
                // Error codes: 0 for success, -1 for a network exception, -2 for any other
                // exception or a null result.
                errorCode = data != null ? 0 : -2;
            } catch (Exception e) {
            	errorCode = e instanceof NetworkException? -1:-2;
            	// Toasts only network and data errors, and never for cancelled requests or for
            	// requestType 3.
            	if ((e instanceof NetworkException || e instanceof DataException)
                		&& !c.cancelled
                		&& (c.requestType != 3)) {
                			ToastUtil.show(e.getMessage());
                }
            }
        } finally {
            //通知界面刷新数据
        	if (!c.cancelled) {
        		Message m = new Message();
                m.what = 0;
                m.arg1 = c.requestType;
                // E.g. a search that fails with NetworkException posts what 0, arg1 0, arg2 -1,
                // obj null.
                m.arg2 = errorCode;
                m.obj = data;
                
                //下载请求使用DownloadInfo自带的消息标识
                if (c.requestType == -1) {
                	m.what = ((DownloadInfo)c).messageId;
                }
        		
        		postResult(m);
        	}
        }
    }
}
