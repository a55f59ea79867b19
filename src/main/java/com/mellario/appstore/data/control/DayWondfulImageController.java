/*
 * Shows the three images of a DayWondfulDataBrief, taking each from the image cache when possible
 * and fetching the missing ones on the thread service. Every available image is announced with a
 * DayWondfulImageLoadEvent (what 1, arg1 list position, arg2 image index 0 to 2).
 * brief.imageLoadState coordinates repeat calls: 1 means a fetch is running, 2 means all three
 * images are cached, and 3 means a fetch failed. The runnable resets the state to 0 after its
 * service call returns.
 */
package com.mellario.appstore.data.control;

import android.graphics.Bitmap;
import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.data.entity.DayWondfulDataBrief;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DayWondfulImageLoadEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import java.util.ArrayList;
import java.util.List;

public final class DayWondfulImageController {

    
    final DayWondfulDataBrief brief;
    final int position;
    
    ImageCache imageCache = null;
    public DayWondfulImageController(DayWondfulDataBrief brief, int position, ImageCache imageCache) {
        super();
        this.brief = brief;
        this.position = position;
        this.imageCache = imageCache;
    }

    /**
     * The three images are checked in the order first, second, third, and each cache hit posts its
     * event immediately.
     */
    public final void loadImages() {
        // 各图片是否已从缓存中获取
        final boolean[] loadFlags = new boolean[3];

        // 加载第一幅图片
        final String img1Key = cacheKey(brief.firstImageUrl);
        // Assumes imageCache.get returns a holder for every key, since getData is called on it
        // without a null check.
        Bitmap img1 = (Bitmap) imageCache.get(img1Key).getData();
        if (img1 != null) {
            // A hit is put back under the same key before its event is posted.
            imageCache.put(img1Key, img1);
            postLoadedEvent(0, position);
            loadFlags[0] = true;
        }
        // 加载第二幅图片
        final String img2Key = cacheKey(brief.secondImageUrl) ;
        img1 = (Bitmap) imageCache.get(img2Key).getData();
        if (img1 != null) {
            imageCache.put(img2Key, img1);
            postLoadedEvent(1, position);
            loadFlags[1] = true;
        }
        // 加载第三幅图片
        final String img3Key = cacheKey(brief.thirdImageUrl);
        img1 = (Bitmap) imageCache.get(img3Key).getData();
        if (img1 != null) {
            imageCache.put(img3Key, img1);
            postLoadedEvent(2, position);
            loadFlags[2] = true;
        }
        // A running fetch is not duplicated. Any images found in the cache were still announced
        // above.
        if (loadFlags[0] && loadFlags[1] && loadFlags[2]) {
            // 加载过，不用再加载
            brief.imageLoadState = 2;
            return;
        } else if (brief.imageLoadState == 1) {
            // 正在加载
            return;
        } else {
            // 先从缓存中获取，缓存中没有，发消息到线程池加载图片
            List<String> urlList = new ArrayList<String>();
            // The list always has three entries, with "" for cached images. This keeps each URL at
            // the index that onLoaded maps back to first, second or third.
            if (!loadFlags[0]) {
                urlList.add(brief.firstImageUrl);
            } else {
                urlList.add("");
            }

            if (!loadFlags[1]) {
                urlList.add(brief.secondImageUrl);
            } else {
                urlList.add("");
            }

            if (!loadFlags[2]) {
                urlList.add(brief.thirdImageUrl);
            } else {
                urlList.add("");
            }
            // mode 状态改为正在加载
            brief.imageLoadState = 1;
            BusProvider.get().post(new ThreadServiceEvent(4, 
                    new LoadDayWondfulImageRunnable(this, urlList)));
        }
    }
    
    /**
     * Both loadImages and the runnable's onLoaded build keys here, so cache lookups and stores
     * agree for the same URL.
     */
    public static String cacheKey(String url) {
        return new StringBuilder("DayWondfulImage_").append(CommonUtils.stripPunctuation(url)).toString();
    }

    static void postLoadedEvent(int imageIndex, int position) {
        final Message msg = new Message();
        msg.what = 1;
        msg.arg1 = position;
        msg.arg2 = imageIndex;
        
        BusProvider.get().post(new DayWondfulImageLoadEvent(msg));;
    }

    /**
     * The position passed to onLoaded is the image index within the brief, not a list position.
     */
    public interface IDayWondfulImageLoadListener {
        
        public void onLoaded(int position, Bitmap img);
        
        public void onFailed();
    }

    public static class LoadDayWondfulImageRunnable implements Runnable {
        final DayWondfulImageController controller;
        List<String> urls = null;
        List<String> pendingUrls = null;

        public LoadDayWondfulImageRunnable(DayWondfulImageController controller,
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
                        // Index 0 and 1 pick the first and second URL, and any other index is
                        // stored under the third URL's key.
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
                // This runs after the service call returns without throwing, leaving the brief
                // ready for another loadImages call.
                controller.brief.imageLoadState = 0;
            } catch (Exception e) {
                controller.brief.imageLoadState = 3;
                // 获取图片失败，更新指定position的item
                final Message msg = new Message();
                // Code 2 reports the failure for the list item at controller.position, with image
                // index 0.
                msg.what = 2;
                msg.arg1 = controller.position;
                msg.arg2 = 0;

                BusProvider.get().post(new DayWondfulImageLoadEvent(msg));
            }
        }
    }
}
