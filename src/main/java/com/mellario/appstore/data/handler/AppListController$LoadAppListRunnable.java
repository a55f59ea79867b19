/*
 * Fetches one page of items for a category or keyword and posts the result as an
 * AppListLoadedEvent. When updateMarketFirst is set and the market is open, it first runs task 4
 * through SingleTask. The request itself goes to the dataService bean's getItem.
 */
package com.mellario.appstore.data.handler;

import android.os.Message;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.stask.SingleTask;
import com.mellario.appstore.data.entity.ItemCondition;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.AppListLoadedEvent;

class AppListController$LoadAppListRunnable implements Runnable {

    final AppListController controller;
    int categoryId;
    String keyword = null;
    int page;
    int pageSize;
    boolean showDialog;
    String extra = null;
    boolean updateMarketFirst;

    public AppListController$LoadAppListRunnable(AppListController controller, int categoryId, String keyword,
            int page, int pageSize, boolean showDialog, String extra, boolean updateMarketFirst) {
        this.controller = controller;
        this.categoryId = categoryId;
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
        this.showDialog = showDialog;
        this.extra = extra;
        this.updateMarketFirst = updateMarketFirst;
    }

    @Override
    public void run() {
        if (updateMarketFirst && StoreInfo.isOpenMarket()) {
        	SingleTask.getInstance().runTask(4);
        }

        ItemModel model = null;
        IDataService data = (IDataService) StoreApplication.getBeanContext().getBean("dataService");
        ItemCondition itemCondition = new ItemCondition(this.categoryId, this.keyword);
        // The page number is passed as start unchanged, e.g. page 2 with pageSize 20 gives start 2
        // and count 20.
        itemCondition.start = page;
        itemCondition.count = pageSize;
        itemCondition.showDialog = showDialog;
        itemCondition.extra = extra;
        // An exception from getItem leaves run before the event is posted.
        model = data.getItem(itemCondition);

        Message message = new Message();
        // arg1 carries categoryId so receivers can match the result to its request.
        message.what = 203;
        message.arg1 = categoryId;
        message.obj = model;
        BusProvider.get().post(new AppListLoadedEvent(message));
    }
}
