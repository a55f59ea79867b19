/*
 * Puts cached images onto list icons and image views, and otherwise loads them through the image
 * service off the main thread. The results are applied on the main thread by a Handler that uses
 * this class as its callback. Messages with what -1 carry a single ImageView whose bitmap is
 * stored in its R.id.tag_icon_bitmap tag. Any other what value is a list position, with a list
 * view whose tag is the Condition to refresh. Between these messages the class remembers the last
 * Condition and which positions in it already show their image. This state is touched only from
 * handleMessage, which runs on the main looper.
 */
package com.mellario.appstore.data.control;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.holder.AppViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * 获取图片并回到主线程显示．
 *
 */
public final class ImageController implements Handler.Callback {

    /** Handler */
    private final Handler handler;

    /** 图片缓存 */
    protected ImageCache imageCache;
    
    /** 上次的condition */
    private Condition lastCondition;
    /** 上次第一个可见Position */
    private int firstPosition;
    /** 上次最后一个可见Position */
    private int lastPosition;
        
    /** 当前已经加载的position */
    private final Set<Integer> loadedPositions = new HashSet<Integer>();
    
    public ImageController(ImageCache imageCache1) {
        this.imageCache = imageCache1;
        // Bound to the main looper, so handleMessage, updateVisibleIcons and the stored positions
        // run only on the UI thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int msgWhat = msg.what;
        VLog.verbose("ImageHandler", "msg.what:" + msgWhat);
        // A -1 message applies the bitmap stored in the view's tag, unless the bitmap has been
        // recycled since then.
        if (-1 == msgWhat) {
            ImageView imageView = (ImageView) msg.obj;
            if (null != imageView) {
                Bitmap bitmap = (Bitmap) imageView.getTag(R.id.tag_icon_bitmap);
                if ((null != bitmap) && !bitmap.isRecycled()) {
                    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }

        } else {
            AdapterView<BaseAdapter> listView = (AdapterView<BaseAdapter>) msg.obj;
            Condition condition = (Condition) listView.getTag();
            
            // A new Condition clears the previous condition's tag and forgets the loaded
            // positions. Positions from the old list then cannot suppress updates in the new one.
            if (lastCondition != condition) {
                if (lastCondition != null) {
                    lastCondition.tag = null;
                }
                loadedPositions.clear();
                firstPosition = 0;
                lastPosition = 0;
                lastCondition = condition;
            }
            
            // The refresh covers visible positions within [what, what + offset). For example, with
            // what 10, offset 5 and visible items 8 to 20, it covers positions 10 to 14.
            firstPosition  = Math.max(msgWhat, listView.getFirstVisiblePosition());
            lastPosition = Math.min(listView.getLastVisiblePosition() + 1, msgWhat
                    + condition.offset);
            
            if (firstPosition < lastPosition) {
                updateVisibleIcons(listView, condition);
            }
        }

        return true;
    }

    /**
     * 从缓存中获取图片,没有,则发送消息.
     * 
     * @param imageView
     * @param condition
     * @param position
     */
    public final void showIcon(ImageView imageView, Condition condition, int position) {
        showIcon(imageView, condition, position, true);
    }

    public final void showIcon(final ImageView imageView, final Condition condition,
            final int position, final boolean showDefaultIcon) {
        // The cache is checked first on every call, so a hit never triggers a network load.
        final Bitmap bitmap = (Bitmap) imageCache
                .get(condition.getKey(position)).getData();

        final boolean isMainThread = StoreInfo.isThreadId(Thread
                .currentThread().getId());

        // 如果存在,则直接显示
        if ((null != bitmap) && !bitmap.isRecycled()) {
            if (isMainThread) {
                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                // Off the main thread, the bitmap travels in the view's tag and is applied by a -1
                // message 100 ms later.
                imageView.setTag(R.id.tag_icon_bitmap, bitmap);
                handler.sendMessageDelayed(
                        Message.obtain(handler, -1, imageView), 100);
            }
        } else {
            if (isMainThread) {
                // 不存在,则显示默认图标
                if (condition.isBigIcon) {
                    imageView.setBackgroundResource(R.drawable.default_preview);
                } else {
                    final int appType = ((DownloadInfo) condition.nodes.get(0)).type;
                    imageView.setBackgroundResource(appType == 1 ? R.drawable.default_icon : R.drawable.default_ebook);
                }
            }

            // No new load is started when position lies strictly between start and start + offset
            // and condition.tag is set. Position equal to start does not count as inside. Clearing
            // the tag in handleMessage re-enables loads for that condition.
            final boolean containsImage = position > condition.start
                    && position < condition.start + condition.offset
                    && null != condition.tag;
            // showDefaultIcon only decides whether a load is requested; the default image above is
            // set either way.
            if (showDefaultIcon && !containsImage) {
                // 发消息加载图片
                if (isMainThread) {
                    // From the main thread, the blocking load is moved to the thread service; on
                    // other threads it runs directly.
                    BusProvider.get().post(new ThreadServiceEvent(
                            new Runnable() {
                                public void run() {
                                    sendLoadMessage(imageView, condition,
                                            position );
                                }
                                
                            }));
                    

                } else {
                    sendLoadMessage(imageView, condition, position);
                }

            }
        }
    }

    private static ImageView findImageView(AdapterView<BaseAdapter> listView, int position) {
        ImageView imageView = null;
        // Children are indexed from the first visible item, so off-screen positions give no view
        // and the method returns null.
        final View itemView = listView
                .getChildAt(position - listView.getFirstVisiblePosition());

        if (null != itemView) {
            if (itemView instanceof ImageView) {
                imageView = (ImageView) itemView;
            } else {
                Object obj = itemView.getTag();
                if ((null != obj)
                        && obj instanceof AppViewHolder) {
                    imageView = ((AppViewHolder) itemView
                            .getTag()).iconView;
                }
            }
        }
        return imageView;
    }

    /**
     * 创建Message
     * @param appView
     * @param condition
     * @param position
     * @return 加载图片
     */
    private Message createMessage(View appView, Condition condition, int position) {
        final String key = condition.getKey(position);
        final Message msg = Message.obtain(handler);
        msg.obj = appView;

        // The loop body runs once: it either breaks after one pass or returns from inside.
        do {
            try {
                Bitmap img = (Bitmap) imageCache.get(
                        key).getData();

                if (null != img) {
                    // 缓存中存在,更新图片
                    msg.what = -1;
                    // With an offset other than 1, appView's tag is expected to be the list view,
                    // and the image view for the position is looked up in it.
                    if (condition.offset != 1) {
                        AdapterView<BaseAdapter> thisListView = (AdapterView<BaseAdapter>) appView
                                .getTag();
                        appView = findImageView(thisListView, position);

                        // If the position is not on screen, the list is refreshed directly with an
                        // immediate position message, and null tells sendLoadMessage to send
                        // nothing.
                        if (null == appView) {
                            // listview中不存在此view，更新tag
                            thisListView.setTag(condition);
                            Message listViewMessage = Message.obtain(
                                    handler, position, thisListView);
                            listViewMessage.sendToTarget();
                            return null;
                        }
                    }
                    appView.setTag(R.id.tag_icon_bitmap, img);
                    msg.obj = appView;

                } else {

                    // 从网络
                    condition.start = position;
                    final IDataService service = BeanHelper
                            .getBean(IDataService.class);
                    service.getImageService().loadImages(condition,
                            imageCache);

                    img = (Bitmap) imageCache.get(
                            key).getData();

                    if (null != img) {
                        // A single-item condition updates one view. Otherwise, the list refresh
                        // message makes handleMessage update every visible position that is now
                        // cached.
                        if (1 == condition.offset) {
                            // item
                            msg.what = -1;
                            appView.setTag(R.id.tag_icon_bitmap, img);
                        } else {
                            // listview
                            msg.what = position;
                            AdapterView<BaseAdapter> hitem = (AdapterView<BaseAdapter>) appView
                                    .getTag();
                            hitem.setTag(condition);
                            msg.obj = hitem;
                        }
                    } else {
                        // A load that leaves nothing in the cache is handled like any other
                        // failure: it is logged and no message is sent.
                        throw new Exception("bitmap=null!");
                    }
                }

            } catch (Exception e) {
                VLog.warn("ImageHandler",
                        "获取图片失败!" + e.getMessage());
                return null;
            }
            break;
        } while (true);
        return msg;
    }

    final void sendLoadMessage(final View appView,
            final Condition condition, final int position) {
        final Message msg = createMessage(appView, condition, position);
        if (msg != null) {
            // The 100 ms delay matches the delay used for off-thread cache hits in showIcon.
            handler.sendMessageDelayed(msg, 100);
        }
    }

    private void updateVisibleIcons(AdapterView<BaseAdapter> listView, Condition condition) {
        for (int i = firstPosition; i < lastPosition; i++) {
            // Positions already shown are skipped until the Condition changes. A position without
            // a cached bitmap stays unmarked and is retried on the next refresh.
            if (!loadedPositions.contains(i)) {
                ImageView imageView = findImageView(listView, i);
                if (imageView != null) {
                    Bitmap bitmap = (Bitmap) imageCache
                            .get(condition.getKey(i)).getData();

                    // 如果存在,则直接显示
                    if ((null != bitmap) && !bitmap.isRecycled()) {
                        imageView.setBackgroundDrawable(new BitmapDrawable(
                                bitmap));
                        loadedPositions.add(i);
                    } else {
                        loadedPositions.remove(i);
                    }
                }
            }
        }                       
    }

}
