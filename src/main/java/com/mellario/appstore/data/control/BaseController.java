/*
 * Runs an IDataListener's load and then its callbacks. When the current thread is the one
 * StoreInfo.isThreadId recognises, the work is handed to the thread service through a
 * ThreadServiceEvent; otherwise it runs inline on the calling thread.
 */
package com.mellario.appstore.data.control;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

/**
 * Controller base class
 * 
 */
public class BaseController {
    static final String TAG = "BaseController";
    
    public final <T> void execute(final IDataListener<T> listener) {
        if (StoreInfo.isThreadId(Thread.currentThread().getId())) {
            BusProvider.get().post(new ThreadServiceEvent(new Runnable() {

                @Override
                public void run() {
                    BaseController.executeListener(listener);
                }
            }));
        } else {
            BaseController.executeListener(listener);
        }
    }
    
    /**
     * onError runs only when load throws an Exception. onSuccess then runs in every case, with obj
     * null and executed false after a failure. Anything thrown by onSuccess is discarded.
     */
    static <T> void executeListener(IDataListener<T> listener) {
        
        if (listener == null) {
            throw new RuntimeException("listener is null");
        }
        boolean executed = false;
        T obj = null;
        try {
            obj = listener.load();
            // 无异常
            executed = true;
        } catch (Exception ex) {
            VLog.debug(TAG, "执行失败!" + ex.getMessage());
            listener.onError(ex);
        } finally {
            try {
                listener.onSuccess(obj, executed);
            } catch (Exception e) {
            }
        }
    }
}
