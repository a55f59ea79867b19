/*
 * Builds list row views from a numeric view type. createView attaches the shared ItemCtx to the
 * content, picks the IMarketItem implementation for that type, hands the item to the event adapter
 * when one exists, and returns the item's view. The context and adapter are fixed at construction,
 * while the ItemCtx can be replaced through setItemCtx between calls. A content keeps whichever
 * ItemCtx it received at its latest createView call.
 */
package com.mellario.appstore.itemview.factory;

import android.content.Context;
import android.view.View;

import com.mellario.appstore.adapter.IEventAdapter;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.itemview.factory.item.AppListItem;
import com.mellario.appstore.itemview.factory.item.BannerItem;
import com.mellario.appstore.itemview.factory.item.CommentItem;
import com.mellario.appstore.itemview.factory.item.CoupleAppItem;
import com.mellario.appstore.itemview.factory.item.CoupleNodeItem;
import com.mellario.appstore.itemview.factory.item.DoubleAppItem;
import com.mellario.appstore.itemview.factory.item.DoubleNodeItem;
import com.mellario.appstore.itemview.factory.item.DownLoadManageItem;
import com.mellario.appstore.itemview.factory.item.EBookItem;
import com.mellario.appstore.itemview.factory.item.HomeGalleryItem;
import com.mellario.appstore.itemview.factory.item.IMarketItem;
import com.mellario.appstore.itemview.factory.item.InstallAppListItem;
import com.mellario.appstore.itemview.factory.item.LocalApkItem;
import com.mellario.appstore.itemview.factory.item.ManagerAppItem;
import com.mellario.appstore.itemview.factory.item.ManagerNodeItem;
import com.mellario.appstore.itemview.factory.item.MovableItem;
import com.mellario.appstore.itemview.factory.item.NodeListItem;
import com.mellario.appstore.itemview.factory.item.RealTimeItem;
import com.mellario.appstore.itemview.factory.item.RecommendItem;
import com.mellario.appstore.itemview.factory.item.RingtoneItem;
import com.mellario.appstore.itemview.factory.item.SearchItem;
import com.mellario.appstore.itemview.factory.item.TopicListItem;
import com.mellario.appstore.itemview.factory.item.UpdatableItem;
import com.mellario.appstore.itemview.factory.item.WallpaperGalleryItem;
import com.mellario.appstore.itemview.factory.item.WallpaperItem;

@SuppressWarnings("rawtypes")
public class ItemViewFactory extends AbsViewFactory {
    private final Context context;
    /**
     * Null when built with the one-argument constructor; then no item is ever passed to an
     * adapter.
     */
    private IEventAdapter eventAdapter = null;
    
    /**
     * item中用到的上下文参数
     */
    private ItemCtx itemCtx = null;
    
    /**
     * Rejects null with a RuntimeException, so once set the stored context can be replaced but
     * never cleared; each call wraps the value in a fresh ItemCtx.
     */
    public final void setItemCtx(Object value) {
        if(value == null){
            throw new RuntimeException("上下文不能为空");
        }
        this.itemCtx = new ItemCtx(value);
    }
    
    public ItemViewFactory(Context context) {
        this(context, null);
    }

    /**
     * Both arguments are stored as given; context is final and is passed to every item built.
     */
    public ItemViewFactory(Context context, IEventAdapter eventAdapter) {
        this.context = context;
        this.eventAdapter = eventAdapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View createView(int viewType, AbsContent content) {
        IMarketItem item = null;
        // Overwrites any itemContext the caller already put on the content, with null if
        // setItemCtx was never called, so the factory's context always wins.
        content.itemContext = this.itemCtx;
        // Types 1–14 and 16–18 match the list on AbsViewFactory.createView; 15 and 20–26 are
        // extra, 19 has no branch, and 11 and 25 both build DoubleNodeItem.
        switch (viewType) {
        case 1:// 应用列表Item
            item = new AppListItem(context, content);
            break;
        case 2:// 节点列表Item
            item = new NodeListItem(context, content);
            break;
        case 3:// 实时数据列表Item
            item = new RealTimeItem(context, content);
            break;
        case 4:// 专题列表Item
            item = new TopicListItem(context, content);
            break;
        case 5:// 精品推荐
            item = new RecommendItem(context, content);
            break;
        case 6:// 管理应用列表
            item = new ManagerAppItem(context, content);
            break;
        case 7:// 管理节点列表
            item = new ManagerNodeItem(context, content);
            break;
        case 8:// 首页幻灯
            item = new HomeGalleryItem(context, content);
            break;
        case 9:// sd卡的应用程序
            item = new LocalApkItem(context, content);
            break;
        case 10:// double应用程序
            item = new DoubleAppItem(context, content);
            break;
        case 11:// double节点
            item = new DoubleNodeItem(context,content);
            break;
        case 12:// 可移动的item
            item = new MovableItem(context,content);
            break;
        case 13:// 评论列表Item
            item = new CommentItem(context,content);
            break;
        case 14: // 搜索项
            item = new SearchItem(context, content);
            break;
        case 15:
            item = new UpdatableItem(context,content);
            break;
        
        case 16:// 电子书Item
            item = new EBookItem(context,content);
            break;
        case 17:// 手机铃声Item
            item = new RingtoneItem(context,content);
            break;
        case 18:// 手机壁纸Item
            item = new WallpaperItem(context,content);
            break;
        case 20:
            item = new CoupleAppItem(context, content);
            break;
        case 21:
            item = new CoupleNodeItem(context, content);
            break;
        case 22:
            item = new WallpaperGalleryItem(context, content);
            break;
        case 23:// 已安装应用程序
            item = new InstallAppListItem(context, content);
            break;
        case 24:
            item = new DownLoadManageItem(context, content);
            break;
        case 25:
            item = new DoubleNodeItem(context, content);
            break;
        case 26:
            item = new BannerItem(context, content);
            break;
        }//end_switch
        
        // An unmatched type such as 19 leaves item null; that case is logged with the type number.
        if (item == null) {
            VLog.error("ItemViewFactory", "实例化Item出错,no such viewType:" + viewType);
        }else{
        	if(this.eventAdapter!=null){
        		// Passes the newly built item to the adapter as its item-view-change listener,
        		// once per createView call.
        		this.eventAdapter.setOnItemViewChangeListener(item);
        	}
        }//end_else
        return item.getView();
    }
    
}
