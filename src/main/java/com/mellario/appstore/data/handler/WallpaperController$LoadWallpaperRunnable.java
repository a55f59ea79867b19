/*
 * Downloads the wallpaper image for one item, decodes it, stores it in the constant memory cache
 * and a temporary image cache, then announces it with a WallpaperLoadedEvent. loadState on the
 * controller's item is set to 2 on success and to 3 on any failure; the download key comes from
 * the data service.
 */
package com.mellario.appstore.data.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.cache.ImageCache;
import com.mellario.appstore.common.net.http.IHttpService;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.WallpaperLoadedEvent;

import org.apache.http.HttpResponse;

public class WallpaperController$LoadWallpaperRunnable implements Runnable {

  private BaseItemModel item = null;
  final WallpaperController controller;

  public WallpaperController$LoadWallpaperRunnable(WallpaperController controller, BaseItemModel item) {
    this.controller = controller;
    this.item = item;
  }

  @Override
  public void run() {
    ImageCache imageCache = ImageCache.getTempNeverExpiresImageCache();
    String key = ((IDataService) StoreApplication.getBeanContext().getBean("dataService"))
        .getItemKey(this.item);
    // A null key skips the download, and the item is marked 3.
    if (null != key) {
      HttpResponse response = null;
      try {
        response = ((IHttpService) StoreApplication.getBeanContext().getBean("httpService"))
            .downloadImage(key, 8);
        byte[] bytes = AppUtil.toByteArray(response.getEntity().getContent());

        if (bytes != null && bytes.length > 0) {
          String fileName = this.item.getImageFileName(true);
          Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
          Constants.constantImageCache.putToMemory(fileName, bitmap);
          if (null != bitmap) {
            // put to file cache
            imageCache.put(fileName, bitmap, bytes);
            imageCache.removeIfEquals(fileName, bitmap);
          }
          // Sets loadState on the controller's item, the same object that WallpaperController.load
          // passes to this runnable.
          this.controller.item.loadState = 2;
          Message message = new Message();
          message.what = 1;
          // arg1 is the controller's position, the same as in the message WallpaperController
          // posts on a disk hit.
          message.arg1 = this.controller.position;
          message.obj = this.item;
          BusProvider.get().post(new WallpaperLoadedEvent(message));
          return;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // On an exception or an empty body the response entity is consumed, to release its content,
      // before the item is marked 3.
      try {
        if (null != response && null != response.getEntity()) {
          response.getEntity().consumeContent();
        }
      } catch (Exception ex) {
      }
    }
    this.controller.item.loadState = 3;
  }
}
