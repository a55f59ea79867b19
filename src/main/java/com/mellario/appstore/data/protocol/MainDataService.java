/*
 * Serves the main screen's data by building request objects, sending them through the shared
 * IDataLoader and turning the decoded ListItemResponse into ItemModel objects. A list arrives
 * either directly (requestList, getItem) or in two steps. In the two-step route, checkList asks
 * the server about a list version and path, and loadCdnList then decodes the list from a URL while
 * taking its paging from that check response. Both routes end in buildItem, which splits nodes
 * into a banner gallery and a plain item list, with addModel converting each node. App and
 * resource entries pass through ItemCache.cacheInfo, and the instance it returns is the one filled
 * in.
 */
package com.mellario.appstore.data.protocol;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.BannerPage;
import com.mellario.appstore.data.entity.BannerUrl;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemCondition;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.data.entity.TableModel;
import com.mellario.appstore.data.protocol.base.CheckSectionData;
import com.mellario.appstore.data.protocol.base.FrameworkData;
import com.mellario.appstore.data.protocol.base.IGetBeanshellCodeListener;
import com.mellario.appstore.data.protocol.base.ListData;
import com.mellario.appstore.data.protocol.base.entry.ListItemResponse;
import com.mellario.appstore.data.protocol.base.entry.MenuResponse;
import com.mellario.appstore.data.protocol.base.entry.list.AppNode;
import com.mellario.appstore.data.protocol.base.entry.list.CollectionNode;
import com.mellario.appstore.data.protocol.base.entry.list.CompositeNode;
import com.mellario.appstore.data.protocol.base.entry.list.ListNode;
import com.mellario.appstore.data.protocol.base.entry.list.RingNode;
import com.mellario.appstore.data.protocol.base.entry.list.WallpaperNode;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 主页面的服务: 框架频道与各列表(直接请求或经CDN分页地址)
 */
class MainDataService implements IMainService {
    /**
     * All requests and decoding go through this loader. request returns an untyped result that
     * each method casts to ListItemResponse or MenuResponse, so a response of another type ends in
     * ClassCastException.
     */
    final IDataLoader dataLoader;
    private IGetBeanshellCodeListener beanshellListener = null;

    public MainDataService(IDataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    /**
     * Reads the session id from the application object on every call, so each request carries the
     * current one. The cast requires StoreInfo's context to be the StoreApplication.
     */
    private static byte[] getSessionId() {
        return ((StoreApplication) StoreInfo.getContext()).getSessionId();
    }

    /**
     * Sends the session id and framework version in one request and converts the response's frame
     * into tabs. The catch covers every Exception, so a failed cast or a null response also ends
     * in null.
     */
    @Override
    public TableModel.MainTab[] getFrameTabs() {
        try {
            MenuResponse response = (MenuResponse) dataLoader.request(new FrameworkData(getSessionId(),
                    Constants.getFrameworkVersion()));
            return FrameworkData.toMainTabs(response.getFrame());
        } catch (Exception e) {
            // 失败时返回null, 由调用方提示网络错误
            VLog.error("MainService", "获取框架频道失败!" + e.getMessage());
            return null;
        }
    }

    @Override
    public void registerBeanshellListener(IGetBeanshellCodeListener listener) {
        this.beanshellListener = listener;
    }

    /**
     * pid must be a decimal integer string, because Integer.parseInt throws NumberFormatException
     * otherwise: "12" gives 12, while "" or "a" throws. type is narrowed to a byte, so only
     * -128..127 survive unchanged. Unlike getFrameTabs, loader errors propagate to the caller.
     */
    @Override
    public ListItemResponse requestList(int type, String pid, String sortId) {
        ItemCondition condition = new ItemCondition(Integer.parseInt(pid), sortId);
        condition.mType = (byte) type;
        return (ListItemResponse) dataLoader.request(new ListData(condition));
    }

    /**
     * Requests the list described by condition and builds it with the condition's itemId as pid. A
     * null response yields null through buildItem.
     */
    @Override
    public ItemModel getItem(ItemCondition condition) {
        return buildItem(Integer.toString(condition.itemId), condition,
                (ListItemResponse) dataLoader.request(new ListData(condition)));
    }

    /**
     * Sends only the session id, list id, version and path. The returned response is what
     * loadCdnList later uses for paging.
     */
    @Override
    public ListItemResponse checkList(int listId, String listVersion, String path) {
        return (ListItemResponse) dataLoader.request(new CheckSectionData(getSessionId(), listId, listVersion, path));
    }

    @Override
    public ItemModel loadCdnList(String url, ItemCondition condition, ListItemResponse pages) {
        // Decodes the list stored at url into a ListItemResponse.
        ListItemResponse response = dataLoader.decodeString(url, ListItemResponse.class);
        // 分页信息以checkList的应答为准
        if (response != null && pages != null) {
            response.setStart(pages.getStart());
            response.setOffset(pages.getOffset());
            response.setHasMore(pages.isHasMore());
        }
        return buildItem(Integer.toString(condition.itemId), condition, response);
    }

    /**
     * 列表节点转为条目: banner集合(类型8)入galleryList, 其余入itemList
     */
    @Override
    public ItemModel buildItem(String pid, ItemCondition condition, ListItemResponse resListItem) {
        // A missing response gives a null item rather than an empty one.
        if (resListItem == null)
            return null;
        ItemModel item = new ItemModel();
        item.title = resListItem.getListTitle();
        // A list type of 0 or below falls back to TYPE_1.
        item.viewType = resListItem.getListType() > 0 ? resListItem.getListType() : ItemModel.TYPE_1;
        // Any style other than MODE_2 is shown as MODE_1.
        item.displayMode = resListItem.getStyle() == ItemModel.MODE_2 ? ItemModel.MODE_2 : ItemModel.MODE_1;
        // selectedIndex carries the response offset and visible carries the has-more flag.
        item.selectedIndex = resListItem.getOffset();
        item.visible = resListItem.isHasMore();
        item.itemList = new ArrayList<BaseItemModel>();
        item.galleryList = new ArrayList<BaseItemModel>();
        // A null node list still gives a loaded item with both lists empty and count 0.
        if (resListItem.getNodeList() != null) {
            for (CompositeNode node : resListItem.getNodeList()) {
                CollectionNode collection = node.getCollectionNode();
                // Only a type-8 collection that has a node list is expanded into the gallery. A
                // type-8 collection without one goes to addModel as a plain node, where it matches
                // no node kind and is dropped.
                if (collection != null && collection.getType() == 8 && collection.getNodeList() != null) {
                    for (CompositeNode banner : collection.getNodeList()) {
                        addModel(item.galleryList, banner, condition, true);
                    }
                } else {
                    addModel(item.itemList, node, condition, false);
                }
            }
        }
        // count covers itemList only. For example, 2 banners plus 10 apps gives count 10.
        item.count = item.itemList.size();
        item.loaded = true;
        return item;
    }

    /**
     * Tries the node's kinds in a fixed order: app, list, wallpaper or ring, page, then url. The
     * first non-null kind wins, so a node carrying several kinds becomes only that one. A node of
     * no known kind adds nothing. list.size() before the add gives the position used for index and
     * subIndex.
     */
    private static void addModel(List<BaseItemModel> list, CompositeNode node, ItemCondition condition,
            boolean banner) {
        BaseItemModel model = null;
        AppNode app = node.getAppNode();
        ListNode listNode = node.getListNode();
        WallpaperNode wallpaper = node.getWallpaperNode();
        RingNode ring = node.getRingNode();
        if (app != null) {
            DownloadInfo info = new DownloadInfo();
            info.appId = app.getAppId();
            info.versionCode = app.getAppVer();
            info.packageName = app.getAppPackage();
            // Id, version and package are set before caching, and the display fields below are
            // written onto whatever instance cacheInfo returns.
            info = ItemCache.getInstance().cacheInfo(info);
            // 横幅用副本: 其图片与横幅标记不落到同一应用的列表条目上
            if (banner) {
                info = info.copy();
            }
            info.appName = app.getAppName();
            info.versionName = app.getAppShowVer();
            info.fileSize = app.getApkSize();
            info.isFree = app.getIsFree();
            info.detailUrl = app.getDetailUrl();
            info.extraCount = app.getCurrentDc();
            info.expandModel.commentStar = app.getScore();
            info.expandModel.commentCount = app.getCurrentCc();
            info.setRecommend(app.getRecommend());
            // index is an absolute position: condition.start plus the entries already in this
            // list. For example, start 20 with 3 entries already added gives 23. itemList and
            // galleryList count separately, so a banner and a list entry can share an index.
            info.index = condition.start + list.size();
            info.imgPath = app.getImageFileId();
            // 电子书列表的描述行, EBookItem 显示在价格栏
            info.extraString = app.getDescription();
            model = info;
        } else if (listNode != null) {
            NodeModel nodeModel = new NodeModel();
            // The node id is stored in index here, not a list position.
            nodeModel.index = listNode.getNodeId();
            nodeModel.nodeName = node.getNodeName();
            nodeModel.title = listNode.getDescription();
            nodeModel.setRecommend(listNode.getRecommend());
            nodeModel.imgPath = listNode.getFileId();
            // 显示风格 3(个性大图): 专题, 以大图显示 (TopicAdapter)
            nodeModel.bannerType = listNode.getShowType();
            model = nodeModel;
        } else if (wallpaper != null || ring != null) {
            // 壁纸(3)与铃声(4): 包名为 wallpaper/ringtone 加资源id, 版本0, 与搜索结果、本地资源一致
            DownloadInfo info = new DownloadInfo();
            // Wallpaper wins when both kinds are present. ring is read only when wallpaper is
            // null, and the enclosing check then guarantees ring is non-null.
            info.appId = wallpaper != null ? wallpaper.getResId() : ring.getResId();
            info.packageName = (wallpaper != null ? "wallpaper" : "ringtone") + info.appId;
            info = ItemCache.getInstance().cacheInfo(info);
            // type is set after caching, so it lands on the instance cacheInfo returned.
            info.type = (byte) (wallpaper != null ? 3 : 4);
            info.id = info.appId;
            info.appName = wallpaper != null ? wallpaper.getResName() : ring.getResName();
            info.fileSize = wallpaper != null ? wallpaper.getFileSize() : ring.getFileSize();
            // sizeInfo is the raw size as text, with no unit conversion; 20480 gives "20480".
            info.sizeInfo = String.valueOf(info.fileSize);
            info.extraCode = wallpaper != null ? wallpaper.getPrice() : ring.getPrice();
            info.extraCount = wallpaper != null ? wallpaper.getCurrentDc() : ring.getCurrentDc();
            if (wallpaper != null) {
                info.extraString = wallpaper.getDesc();
            } else {
                info.extraTextTwo = ring.getSinger();
            }
            // Uses the same absolute numbering as apps, start plus current list size.
            info.index = condition.start + list.size();
            model = info;
        } else if (node.getPageNode() != null) {
            model = new BannerPage(node.getPageNode().getPagePos(), node.getPageNode().getImageFileId());
        } else if (node.getUrlNode() != null) {
            model = new BannerUrl(node.getUrlNode().getUrl(), node.getUrlNode().getImageFileId());
        }
        if (model != null) {
            if (banner) {
                // subIndex is the banner's position within the gallery, stored in a byte.
                model.subIndex = (byte) list.size();
                model.markAsBanner();
            }
            // Each model's own condition takes the request's mPath.
            model.getCondition().mPath = condition.mPath;
            list.add(model);
        }
    }
}
