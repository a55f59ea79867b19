/*
 * Keeps the welcome-list state shared by the response handler and the welcome screen.
 * updateListInfo turns an accepted WelcomeListItemResponse into a ListInfo, and buildItems fills
 * its display list with group headers and app items; on first start it also queues icon downloads.
 * prepareListInfo hands the list to AppControl and stores the ShareActivity that refreshUI
 * redraws. onImgLoaded puts each downloaded icon into the matching item and redraws, and clear
 * drops the list and the icon queue.
 */
package com.mellario.appstore.welcomeui.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.renralix.share.activity.ShareActivity;
import com.renralix.share.inteface.appside.params.IListItemInfo;
import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListBaseData;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListBaseItemData;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListExpendItemData;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListItemExpendData;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListItemResponse;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.user.action.log.LogWelcomeUI;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.welcomeui.params.ListInfo;
import com.mellario.appstore.welcomeui.params.items.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListDataManager {
    private static final AppListDataManager instance = new AppListDataManager();

    private AppListDataManager() {

    }

    public static AppListDataManager getInstance() {
        return instance;
    }

    // 外部设置的列表类型与子类型，只有1或2时才生效
    private int listType = 0;
    /**
     * Sub type and type set from outside; they are applied only when updateListInfo first creates
     * a ListInfo, so they must be set before that.
     */
    private int listSubType = 0;
    public final void setListTypes(int aListType, int aListSubType) {
        listType = aListType;
        listSubType = aListSubType;
    }

    /**
     * Set by prepareListInfo; refreshUI does nothing until a ShareActivity is stored, and passing
     * null clears it.
     */
    private ShareActivity refreshContext = null;

    private ShareActivity getRefreshContext() {
        return refreshContext;
    }

    public final void refreshUI() {
        if (getRefreshContext() != null) {
            getRefreshContext().refreshUI();
        }
    }

    private void setRefreshContext(ShareActivity refreshContext) {
        this.refreshContext = refreshContext;
    }

    private ListInfo listInfo = null;

    /**
     * Returns the current list, which may be null, and stores the activity as the refresh target.
     */
    public final ListInfo prepareListInfo(ShareActivity context) {
        setRefreshContext(context);
        return listInfo;
    }

    private void setListInfo(ListInfo listInfo) {
        this.listInfo = listInfo;
    }

    /**
     * Holds only observed app items, without group headers, in build order; icon events index into
     * this list. buildItems appends to it on each update, and only clear empties it.
     */
    private List<IListItemInfo> items = new ArrayList<IListItemInfo>();

    /**
     * Resources come from the store-wide context rather than the welcome activity.
     */
    private Context getResContext() {
        return StoreInfo.getContext();
    }

    public int getAppListSize() {
        return listInfo != null && listInfo.getAppList() != null ? listInfo.getAppList().size() : 0;
    }

    public long getAppListDelaytime() {
        return listInfo != null ? listInfo.getListDelayTime() : 0;
    }

    /**
     * 更新推荐列表信息,并且缓存应用信息列表
     */
    public final void updateListInfo(WelcomeListItemResponse listResponse) {
        // A null response clears the list; a code other than 2000 or a list type above 1 is logged
        // and leaves the current list as it is.
        if (listResponse == null) {
            setListInfo(null);
        } else if (listResponse.getRespCode() != 2000) {
            VLog.info("DEBUG", "welcomelist data error.respcode:" + listResponse.getRespCode());
            return;
        } else {
            if (listResponse.getListType() > 1) {
                VLog.info("DEBUG", "welcomelist data error.listtype:"
                        + listResponse.getListType());
                return;
            }
            // Created only for the first accepted response; later responses reuse it, so its type
            // and sub type stay as first set. Example: show level 1 sets sub type 3, but an
            // external sub type of 2 then replaces it with 2.
            if (listInfo == null) {
                byte subType = listResponse.getListSubType();
                byte showLever = listResponse.getListShowLever();
                VLog.info("WelcomeDebug", " showLever=" + showLever);
                listInfo = new ListInfo(subType);
                if (showLever == 1) {
                    listInfo.setListSubType(3);
                }
                if (listSubType > 0 && listSubType <= 2) {
                    listInfo.setListSubType(listSubType);
                }

                if (listType > 0 && listType <= 2) {
                    listInfo.setListType(listType);
                }

                VLog.debug("DEBUG", "USER CF PARAM,listType:" + listType + "listSubType:"
                        + listSubType);
            }
            // These fields are refreshed from every accepted response, including when the list
            // object is reused.
            listInfo.setListID(listResponse.getListID());
            listInfo.setTipsStr(listResponse.getRecommStr());
            VLog.info("DEBUG", "setTipsStr:" + listResponse.getRecommStr());
            listInfo.setListDelayTime(listResponse.getListSpaceTime());

            // Copied so that AppControl.finishActivity can decide whether to open the main screen
            // after closing.
            listInfo.setFirstStart(Constants.isFirstStart);
            buildItems(listResponse);
        }
        return;
    }

    /**
     * Builds the display list: an optional header per item, then the item, with levels taken from
     * the response's extra table.
     */
    private void buildItems(WelcomeListItemResponse listResponse) {
        // 首先创建扩展表的Map
        WelcomeListItemExpendData tempExpendData = listResponse.getExpendData();
        ArrayList<WelcomeListExpendItemData> tempExpendList = null;
        Map<String, Byte> expendMap = null;
        if (tempExpendData != null) {
            if (tempExpendData.getExpendDataList() != null) {
                tempExpendList = tempExpendData.getExpendDataList();
                if (tempExpendList.size() > 0) {
                    // Keys are app ids as decimal strings, so lookups below must convert the same
                    // way.
                    expendMap = new HashMap<String, Byte>(
                            tempExpendList.size());
                    for (WelcomeListExpendItemData item : tempExpendList) {
                        expendMap.put(Integer.toString(item.getAppid()), item.getLevel());
                    }
                }
            }
        }
        WelcomeListBaseData listBaseData = listResponse.getBaseData();
        if (listBaseData != null) {
            if (listBaseData.getBaseData() != null) {
                ArrayList<WelcomeListBaseItemData> temp = listBaseData.getBaseData();
                if (temp.size() > 0) {
                    List<IListItemInfo> list = new ArrayList<IListItemInfo>(temp.size());
                    // Level 6 is used for apps missing from a non-null level map; with no map, the
                    // item keeps the level ListItem starts with.
                    Byte bt = Byte.valueOf((byte) 6);
                    int groupNum = 0;
                    for (WelcomeListBaseItemData item : temp) {
                        ListItem listItem = new ListItem();
                        listItem.setAppID(item.getAppid());
                        listItem.setAppName(item.getAppName());

                        listItem.setAppSize(item.getAppSize());
                        listItem.setAppRecommString(item.getAppRecomm());
                        if (expendMap != null) {
                            Byte level = expendMap.get(Integer.toString(item.getAppid()));
                            if (level != null) {
                                listItem.setAppLevel(level);
                            } else {
                                listItem.setAppLevel(bt.byteValue());
                            }
                        }

                        listItem.setPackageName(item.getPackageName());
                        listItem.setAppVerion(item.getAppVer());
                        // 判断数据是否需要进入观察：首次启动全部观察，已安装或已在下载列表中的不观察
                        boolean needObs = false;
                        // On first start every app is shown; otherwise installed apps and apps
                        // already in the download list are left out.
                        if (Constants.isFirstStart) {
                            needObs = true;
                        } else {
                            if (InstalledAppList.getInstance().getDownloadInfo(
                                    listItem.getAppPackageName()) != null) {
                                needObs = false;
                            } else if (DownloadAppList.getInstance().containsPackage(
                                    listItem.getAppPackageName())) {
                                needObs = false;
                            } else {
                                needObs = true;
                            }
                        }

                        if (needObs) {
                            // 需要观察的应用，先使用默认图标，并加入图标下载列表
                            Bitmap bmpIcon = getDefaultBitmap();
                            // clear sets the list to null, so it is recreated here on the next
                            // build.
                            if (items == null) {
                                items = new ArrayList<IListItemInfo>();
                            }
                            items.add(listItem);
                            listItem.setAppIcon(bmpIcon);

                            // 有分组名称时，先添加分组项
                            if (!(item.getGroupName() == null || item.getGroupName().length() == 0)) {
                                ListItem litem = new ListItem();
                                litem.setGroup(true);
                                litem.setGroupName(item.getGroupName());
                                list.add(litem);
                                groupNum++;
                            }
                            list.add(listItem);
                        } else {
                            // 不需要观察的应用，分等级显示时仍然保留分组项
                            if (listResponse.getListShowLever() == 1) {
                                if (!(item.getGroupName() == null || item.getGroupName().length() == 0)) {
                                    ListItem litem = new ListItem();
                                    litem.setGroup(true);
                                    litem.setGroupName(item.getGroupName());
                                    list.add(litem);
                                    groupNum++;
                                }
                            }
                        }

                    }
                    // Counts every header added, including ones that may be empty.
                    listInfo.setGroupNum(groupNum);

                    // 清除空的分组标志
                    if (listResponse.getListShowLever() == 1
                            && !Constants.isFirstStart) {
                        // Only level display outside first start can leave a header without its
                        // item, so only that case is cleaned.
                        removeEmptyGroups(list, groupNum);
                    }
                    if (listInfo != null) {
                        listInfo.setAppList(list);
                    }

                    // Icons are downloaded only on first start; items shown at other times keep
                    // the default icon.
                    if (Constants.isFirstStart) {
                        // 同时启动下载icon任务
                        startDownloadIcon();
                    }
                }
            }
        }
    }

    /**
     * Makes up to groupNum passes, and each pass removes the first header followed by another
     * header or ending the list. Example: [G1, G2, A, G3] with 3 groups: pass 1 removes G1, pass 2
     * removes G3 at the end, pass 3 finds nothing, leaving [G2, A] and a count of 1.
     */
    private void removeEmptyGroups(List<IListItemInfo> itemList, int groupNum) {
        if (itemList.size() == 0 || groupNum == 0) {
            return;
        }
        int removeGroupNum = groupNum;
        for (int k = 0; k < groupNum; k++) {
            for (int i = 0; i < itemList.size(); i++) {
                IListItemInfo listitem = itemList.get(i);
                if (listitem.isGroup()) {
                    if (i + 1 < itemList.size()) {
                        if (itemList.get(i + 1).isGroup()) {
                            // 如果下一个分组也是分组，则此分组为空的，删除
                            itemList.remove(i);
                            removeGroupNum--;
                            break;
                        }
                    } else {
                        // 如果是最末尾一组，也为空组，删除
                        itemList.remove(i);
                        removeGroupNum--;
                        break;
                    }
                }
            }
        }
        listInfo.setGroupNum(removeGroupNum);
    }

    private Bitmap getDefaultBitmap() {
        // Decoded again for each observed item rather than shared.
        return BitmapFactory.decodeResource(getResContext().getResources(), R.drawable.default_icon);
    }
    /**
     * Hands the shared items list to the downloader, so downloader indexes refer to entries in
     * items.
     */
    public void startDownloadIcon() {
        if (items != null && items.size() > 0) {
            AppIconDownloader.getInstance().setDownloadIconList(items);
            AppIconDownloader.getInstance().startDownload();
        }
    }
    /**
     * Handles only message 202; arg1 is the index into items. The cache key is "HTTP" (if the app
     * id is not -1), then the package name, version and "_1"; app id 5, package "com.x", version 3
     * gives "HTTPcom.x3_1".
     */
    public final void onImgLoaded(ImgLoadedEvent event) {

        Message msg = event.msg;
        if (msg != null) {
            // 202：图标加载成功
            if (msg.what == 202) {
                // 接收数据
                Bitmap mbitmap = null;
                int index = msg.arg1;
                IListItemInfo item = null;
                if (items != null && items.size() > 0) {
                    if (listInfo == null) {
                        VLog.error("ERROR", "refreshIconData,listInfo is null ,why ?,Index:"
                                + index);
                    } else {
                        // An index outside items ends the handler with no change.
                        if (index < items.size()) {
                            item = items.get(index);
                        } else {
                            return;
                        }
                        if (item != null) {
                            String url = null;
                            int appID = item.getAppID();
                            String packageName = item.getAppPackageName();
                            int version = item.getAppVersion();
                            StringBuilder builder = null;
                            if (appID != -1) {
                                builder = new StringBuilder("HTTP");
                            } else {
                                builder = new StringBuilder();
                            }
                            if (packageName != null) {
                                builder.append(packageName);
                            }
                            url = builder.append(version).append("_").append(1).toString();
                            Object data = Cache.getOSImageCache().get(url).getData();
                            if (data != null) {
                                Bitmap icon = (Bitmap) data;
                                // Recycled bitmaps are skipped, so the item keeps its current
                                // icon.
                                if (icon != null && !icon.isRecycled()) {
                                    mbitmap = icon;
                                }
                            }
                        }
                        if (mbitmap != null) {
                            setItemIcon(item, mbitmap);
                        }

                    }
                } else {
                    VLog.error("ERROR", "onAppIconLoaded,why get the message :" + msg.toString());
                }

            }
        }

    }

    /**
     * Searches the displayed list, not items, for the first entry with the same app id, sets its
     * icon and redraws only when a match is found.
     */
    private void setItemIcon(IListItemInfo icon, Bitmap pic) {

        if (icon != null && pic != null) {
            List<IListItemInfo> itemList = listInfo.getAppList();
            if (itemList != null) {
                if (itemList.size() > 0) {
                    Boolean isFined = false;
                    for (IListItemInfo item : itemList) {
                        if (item.getAppID() == icon.getAppID()) {
                            item.setAppIcon(pic);
                            isFined = true;
                            break;
                        }
                    }
                    if (isFined) {
                        refreshUI();
                    }

                }
            }
        }
    }

    /**
     * Reports one welcome-screen log with the list's id, type, sub type, show type and size;
     * nothing is reported when no list exists. AppControl passes 2 when the screen closes.
     */
    public final void recordLog(int itemType) {
        if (listInfo != null) {
            VLog.info("DEBUG", "recordLog TYPE:" + itemType);
            Logger logger = new Logger(14);
            LogWelcomeUI welcomeui = new LogWelcomeUI();
            welcomeui.setItemType(itemType);
            welcomeui.setListID(listInfo.getListID());
            welcomeui.setListType(listInfo.getListType());
            welcomeui.setListSubType(listInfo.getListSubType());
            welcomeui
                    .setShowType(AppListUIControl.getInstance().getShowType());
            if (listInfo.getAppList() != null) {
                welcomeui.setListSize(listInfo.getAppList().size());
            }
            logger.setWelcomeui(welcomeui);
            logger.report();
        }
    }

    /**
     * After this, prepareListInfo returns null, and the next accepted response creates a new
     * ListInfo and applies the external type overrides again.
     */
    public final void clear() {
        if (items != null) {
            items = null;
        }
        if (listInfo != null) {
            listInfo = null;
        }
    }

}
