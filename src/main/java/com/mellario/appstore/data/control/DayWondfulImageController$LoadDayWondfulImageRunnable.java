package com.mellario.appstore.data.control;

import android.graphics.Bitmap;
import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DayWondfulImageLoadEvent;

import java.util.List;

public class DayWondfulImageController$LoadDayWondfulImageRunnable implements Runnable {
        final DayWondfulImageController controller;
        List<String> urls = null;
        List<String> pendingUrls = null;

        public DayWondfulImageController$LoadDayWondfulImageRunnable(DayWondfulImageController controller,
                List<String> urls1) {
            super();
            this.controller = controller;
            urls = urls1;
        }
        
        @Override
        public void run() {
            final IDataService service = BeanHelper.getBean(IDataService.class);
            try {
                service.getImageService().loadDayWondfulImages(urls,
                        new DayWondfulImageController.IDayWondfulImageLoadListener() {
                    @Override
                    public void onLoaded(int position, Bitmap img) {
                        String cacheKey = null;
                        // Any slot other than 0 or 1 is treated as the third image.
                        if (position == 0) {
                            cacheKey = DayWondfulImageController.cacheKey(controller.brief.firstImageUrl);
                        } else if (position == 1) {
                            cacheKey = DayWondfulImageController.cacheKey(controller.brief.secondImageUrl);
                        } else {
                            cacheKey = DayWondfulImageController.cacheKey(controller.brief.thirdImageUrl);
                        }
                        controller.imageCache.put(cacheKey, img);

                        DayWondfulImageController.postLoadedEvent(position, controller.position);
                    }

                    @Override
                    public void onFailed() {
                        controller.brief.imageLoadState = 3;
                    }
                });
                // Reset to 0 after the call returns, so a later loadImages can request again; this
                // also overwrites a 3 set by onFailed.
                controller.brief.imageLoadState = 0;
            } catch (Exception e) {
                controller.brief.imageLoadState = 3;
                // 获取图片失败，更新指定position的item
                final Message msg = new Message();
                // Event what 2 tells the list item at this position that loading failed.
                msg.what = 2;
                msg.arg1 = controller.position;
                msg.arg2 = 0;

                BusProvider.get().post(new DayWondfulImageLoadEvent(msg));
            }
        }
}
