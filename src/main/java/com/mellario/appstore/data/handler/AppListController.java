package com.mellario.appstore.data.handler;

import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;

public class AppListController {

    /**
     * 请求应用列表，<b>会遮罩对话框</b>
     *
     * @param categoryId    分类 id
     * @param keyword       关键字
     * @param page          当前页
     * @param pageCount     每页的个数
     */
    public final void loadAppList(int categoryId, String keyword, int page, int pageCount, String extra) {
        // Same as loadAppListFull with the dialog shown and no market refresh.
        loadAppListFull(categoryId, keyword, page, pageCount, true, extra, false);
    }

    /**
     * 请求应用列表
     *
     * @param categoryId        分类 id
     * @param keyword           关键字
     * @param page              当前页
     * @param pageCount         每页的个数
     * @param showDialog        是否需要对话框
     * @param updateMarketFirst 请求列表前是否先刷新商城资源
     */
    public final void loadAppListFull(int categoryId, String keyword, int page, int pageCount, boolean showDialog, String extra, boolean updateMarketFirst) {
    	// The result comes back as AppListLoadedEvent with what 203, not as a return value.
    	AppListController$LoadAppListRunnable runnable = new AppListController$LoadAppListRunnable(this, categoryId, keyword, page, pageCount, showDialog, extra, updateMarketFirst);
        BusProvider.get().post(new ThreadServiceEvent(runnable));
    }
}
