/*
 * Loads one item's icon or thumbnail through the dataService bean, records the outcome on the
 * model and announces it with an ImgLoadedEvent. The load runs only when the controller's list and
 * the model are both non-null. The event is posted in every case, so listeners hear back even when
 * nothing was loaded or the load failed.
 */
package com.mellario.appstore.data.handler;

import android.os.Message;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.IconCondition;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.ImgLoadedEvent;

import java.util.ArrayList;
import java.util.List;

class AppIconController$LoadImageRunnable implements Runnable {
	final AppIconController controller;
	int index;
    BaseItemModel model;
    /**
     * Number of items per request; the constructor sets 1, so each run loads a single entry.
     */
    int slot = 1;
    int position;
    boolean thumbnail;

    public AppIconController$LoadImageRunnable(AppIconController controller, BaseItemModel model, int index, boolean thumbnail) {
        this.controller = controller;
        this.model = model;
        this.position = index;
        this.index = index;
        this.slot = 1;
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        if (controller.items != null && model != null) {
        	boolean desktop = false;
        	if (model.source == 0) {
        		desktop = true;
        	} else {
        		desktop = false;
        	}
        	
        	Condition c = null; 
        	
        	// Dynamic mode loads from a one-item list holding just this model, starting at 0.
        	// Otherwise the condition uses the controller's whole list starting at position, e.g.
        	// position 5 with count 1 loads items[5].
        	if (controller.dynamic) {
        		List<BaseItemModel> temp = new ArrayList<BaseItemModel>();
        		temp.add(model);
        		c = new IconCondition(temp, desktop);
        		c.start = 0;
        	} else {
        		c = new IconCondition(controller.items, desktop);
            	c.start = this.position;
        	}

            ((IconCondition)c).largeImage = thumbnail? true:(model.listType == 3);
            ((IconCondition)c).thumbIndex = thumbnail?model.thumbIndex:-1;
            // Thumbnails always ask for the large image, while icons do only when listType is 3,
            // and icons get thumbIndex -1.
            c.count = this.slot;
            try {
                IDataService data = (IDataService) StoreApplication.getBeanContext().getBean("dataService");
                data.loadIcons((IconCondition)c);
                if (thumbnail) {
                	model.thumbState = 2;
                } else {
                	model.iconState = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
                VLog.e("ICON", "获取ICON时出错[s:" + c.start + "]!,error Msg:" + e.getMessage());
                if (thumbnail) {
                	model.thumbState = 3;
                } else {
                	model.iconState = 3;
                }
            }
            
        }
        Message m = new Message();
        // what is 204 for thumbnails and 202 for icons; arg1 is the index and arg2 the count,
        // which is 1.
        m.what = thumbnail?204:202;
        m.arg1 = index;
        m.arg2 = slot;
        m.obj = model;
        BusProvider.get().post(new ImgLoadedEvent(m));
    }
}
