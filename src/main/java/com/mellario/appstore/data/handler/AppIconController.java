/*
 * Holds a non-null list of item models and queues one load task per icon or thumbnail request on
 * the event bus. Each model's state field keeps the same load from being queued twice. Icon loads
 * go out as ThreadServiceEvent code 4 and thumbnail loads as code 5.
 */
package com.mellario.appstore.data.handler;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;

import java.util.List;

public class AppIconController {
	 /**
	  * Runnables read this list when they run, taking entries by position unless dynamic is set.
	  */
	 List<BaseItemModel> items = null;
	
	 boolean dynamic = false;
	
	 public AppIconController(List<BaseItemModel> items) {
		 if (items == null) {
			 throw new IllegalArgumentException("参数不能为空!");
		 }
		 this.items = items;
	 }
	 
	 public AppIconController(List<BaseItemModel> items, byte option) {
		this(items);
		this.dynamic = true;
	 }
	 
	 public void setDynamicList(boolean temp) {
		 dynamic = temp;
	 }
	
	   /**
	     * 请求本对象所包含的位置为index的应用icon
	     * @param index 应用在本对象item列表中的位置
	     */
	    public final void requestIcon(int index) { 
	    	BaseItemModel model = items.get(index);
	    	// 状态: 1 请求中, 2 完成, 3 失败
	    	if (model.iconState != 1) {
	    		// Setting 1 before posting means repeated calls during a load post nothing, while
	    		// a model at 2 or 3 is loaded again on the next call.
	    		model.iconState = 1;
	    		AppIconController$LoadImageRunnable runnable = new AppIconController$LoadImageRunnable(this, model, index, false);
	            BusProvider.get().post(new ThreadServiceEvent(4, runnable));
	    	}
	    }
	    
	    /**
	     * 请求本对象所包含的位置为index的应用的Thumbnail
	     * @param index 应用在本对象item列表中的位置
	     */
	    public final void requestThumb(int index) {
	    	BaseItemModel model = items.get(index);
	    	if (model.thumbState != 1) {
	    		model.thumbState = 1;
	    		AppIconController$LoadImageRunnable runnable = new AppIconController$LoadImageRunnable(this, model, index, true);
	            BusProvider.get().post(new ThreadServiceEvent(5, runnable));
	    	}
	    }
}
