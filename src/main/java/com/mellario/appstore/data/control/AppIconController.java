/*
 * Loads icons for a list of items through the data service's image service and announces each
 * finished attempt as an ImgLoadedEvent on the bus. BaseController.execute decides which thread
 * runs the load. Each item's loadFlag tracks its progress: it is set to 1 before the request, 2
 * once the service call returns, and 3 on error. Items already at 1 are skipped, so repeated calls
 * do not stack requests for the same item.
 */
package com.mellario.appstore.data.control;

import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.IconCondition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * List item icon controller
 * 
 */
public final class AppIconController extends BaseController {

    /**
     * Held as given, not copied, and indexed directly by adapter position in loadIcon.
     */
    private List<BaseItemModel> items = null;
    private boolean dynamic = false;

    IDataService dataService = null;
    final ImageCache imageCache;

    public AppIconController(List<BaseItemModel> item1, ImageCache cache) {
        super();
        if (item1 == null) {
            throw new IllegalArgumentException("参数不能为空!");
        }
        this.imageCache = cache;
        this.items = item1;
        this.dataService = BeanHelper.getBean(IDataService.class);
    }

    /**
     * When true, each request carries a one-item list starting at 0. Otherwise the whole list is
     * passed with start set to the position.
     */
    public final void setDynamicList(boolean b) {
        this.dynamic = b;
    }


    /**
     * 加载图片
     * 
     * @param position
     */
    public final void loadIcon(int position) {
        loadIcon(position, false);
    }

    public final void loadIcon(int position, boolean isBigIcon) {
        // Positions past the end are ignored rather than throwing.
        if (position >= items.size()) {
            return;
        }
        final BaseItemModel item = items.get(position);
        // Skips null items, items whose load is already in progress (flag 1), and items of type 4.
        if (item == null || item.loadFlag == 1
                || item.type == 4) {
            return;
        }
        // The flag is set before execute, so a second call for this position while the load runs
        // returns at the check above.
        item.loadFlag = 1;

        IconCondition condition = null;
        // For position 5 with dynamic false, the condition covers all items with start 5. With
        // dynamic true, it covers only that item with start 0.
        if (this.dynamic) {
            List<BaseItemModel> nodes2request = new ArrayList<BaseItemModel>();
            nodes2request.add(item);
            condition = new IconCondition(nodes2request, item.type == 0);
            condition.start = 0;
        } else {
            condition = new IconCondition(items, item.type == 0);
            condition.start = position;
        }
        condition.isBigIcon = isBigIcon;
        if (isBigIcon) {
            condition.mGalleryType = item.getCondition().mGalleryType;
        } else {
            // Banner type 3 forces the big-image path, but only when the caller did not ask for a
            // big icon.
            if (item.bannerType == 3) {
                condition.isBigIcon = true;
            }
        }
        // An offset of 1 limits the request to the single node at start.
        condition.offset = 1;
        final IconCondition condition1 = condition;
        final int start = position;
        
        execute(new IDataListener<Object>() {
            @Override
            public Object load() throws Exception {
                if (condition1.isBigIcon) {
                    // 从网络和缓存中获取
                    dataService.getImageService().loadBigImage(condition1, imageCache);
                } else {
                    // 从网络和缓存中获取
                    dataService.getImageService().loadNodeIcons(condition1, imageCache);
                }
                item.loadFlag = 2;
                return null;
            }

            @Override
            public void onSuccess(Object result, boolean executed) {
                final Message message = new Message();
                // The code follows the caller's isBigIcon argument, not condition1.isBigIcon, so a
                // banner-type-3 item loaded through loadBigImage is still reported as 202.
                message.what = (isBigIcon 
                        ? 204 :
                        202);
                message.arg1 = start;
                message.arg2 = condition1.offset;
                message.obj = item;

                // BaseController calls onSuccess after failed loads too, so this event is posted
                // after every attempt, including ones where onError set loadFlag to 3.
                BusProvider.get().post(new ImgLoadedEvent(message));
            }

            @Override
            public void onError(Throwable throwable) {
                item.loadFlag = 3;
                if (throwable instanceof NullPointerException) {
                    throwable.printStackTrace();
                }
                if (item instanceof DownloadInfo) {
                    VLog.error(BaseController.TAG,
                            "[" + ((DownloadInfo) item).appName + "]获取ICON时出错"
                                    + throwable.getMessage());
                } else {
                    VLog.error(BaseController.TAG,
                            "[" + item.index + "]获取ICON时出错" + throwable.getMessage());
                }
            }
        });
    }
}
