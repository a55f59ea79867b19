/*
 * Background task that has the data service load preview images for a PreviewImageCondition, then
 * announces completion on the event bus.
 */
package com.mellario.appstore.data.handler;

import android.os.Message;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.PreviewImageLoadedEvent;

class PreviewController$LoadPreviewImageRunnable implements Runnable {
  final PreviewController controller;
  PreviewImageCondition condition = null;

  public PreviewController$LoadPreviewImageRunnable(PreviewController caller, PreviewImageCondition condition) {
    this.controller = caller;
    this.condition = condition;
  }

  @Override
  public void run() {
    try {
      IDataService dataService = (IDataService) StoreApplication.getBeanContext().getBean("dataService");
      dataService.loadPreviewImages(this.condition);
    } catch (Exception e) {
      // Failures are only logged; the completion event below is still posted.
      VLog.e("PreviewLoader", "获取图片预览图出错!" + e.getMessage());
    }
    Message message = new Message();
    message.what = 207;
    // arg1 carries the condition's startPosition, so receivers can tell which batch finished, even
    // after a failed load.
    message.arg1 = this.condition.startPosition;
    BusProvider.get().post(new PreviewImageLoadedEvent(message));
  }
}
