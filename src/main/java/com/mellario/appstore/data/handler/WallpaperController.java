/*
 * Shows a wallpaper for a list position: a bitmap found on disk is put into the constant memory
 * cache and announced at once; otherwise a LoadWallpaperRunnable is posted to download it.
 */
package com.mellario.appstore.data.handler;

import android.graphics.Bitmap;
import android.os.Message;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;
import com.mellario.appstore.incommon.event.WallpaperLoadedEvent;

public class WallpaperController {
  final BaseItemModel item;

  final int position;

  public WallpaperController(int position, BaseItemModel item) {
    this.item = item;
    this.position = position;
  }

  public final void load() {
    String key = item.getImageFileName(true);
    Bitmap bitmap = (Bitmap) Constants.constantImageCache.loadFromDisk(key);
    if (null != bitmap) {
      Constants.constantImageCache.putToMemory(key, bitmap);
      item.loadState = 2;
      Message message = new Message();
      message.what = 1;
      message.arg1 = position;
      message.obj = item;
      BusProvider.get().post(new WallpaperLoadedEvent(message));

    } else {
      // loadState 1 marks a download in progress, so repeated load calls for the same item post
      // one runnable until that runnable sets 2 or 3.
      if (item.loadState != 1) {
        item.loadState = 1;

      	BusProvider.get().post(new ThreadServiceEvent(4, 
            new WallpaperController$LoadWallpaperRunnable(this, item)));

      }
    }
  }
}
