/*
 * Connects the welcome-list screen to the store. getParamMap takes the list that
 * AppListDataManager already prepared, fills it with bitmaps from resources and returns it in a
 * map. getEventListener handles the screen's close, download-one and download-all commands. The
 * Context saved by getParamMap is shared by finishActivity and downloadApp, which do nothing until
 * getParamMap has run. reset clears the icon downloader and the data manager, so a later screen
 * needs a freshly built list.
 */
package com.mellario.appstore.welcomeui.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renralix.share.activity.AppUtil;
import com.renralix.share.activity.ShareActivity;
import com.renralix.share.inteface.appside.IAppControl;
import com.renralix.share.inteface.appside.IEventListener;
import com.renralix.share.inteface.appside.params.IListInfo;
import com.renralix.share.inteface.appside.params.IListItemInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.activity.MainTabActivity;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.welcomeui.params.ListInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppControl implements IAppControl {

    /**
     * This is the same ListInfo object that AppListDataManager holds, so the listener's removals
     * change the shared list in place.
     */
    ListInfo listInfo = null;

    /**
     * Set in getParamMap; finishActivity and downloadApp return without acting while it is null,
     * and finishActivity casts it to Activity.
     */
    private Context context = null;

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private IListInfo getListInfo() {
        return listInfo;
    }

    @Override
    public final Map<String, Object> getParamMap(Context context) {
        // Holds at most one entry, the list under "PARAM_MAPKEY_LISTINFO"; it stays empty when no
        // list was prepared.
        Map<String, Object> params = new HashMap<String, Object>(2);

        // Saved first because every loadBitmap call below and the later callbacks read the context
        // through getContext.
        setContext(context);
        ShareActivity shareActivity = null;
        // Any other kind of context leaves shareActivity null, so the data manager stores no
        // refresh target and its refreshUI calls do nothing.
        if (context instanceof ShareActivity) {
            shareActivity = (ShareActivity) context;
        }

        // Null when updateListInfo has not built a list or clear has run; in that case all bitmap
        // setup is skipped and an empty map is returned.
        listInfo = AppListDataManager.getInstance().prepareListInfo(shareActivity);
        if (listInfo != null) {
            listInfo.setDownNormal(loadBitmap(getContext(), R.drawable.icon_download));
            listInfo.setDownPress(loadBitmap(getContext(), R.drawable.icon_download_press));
            if (listInfo.getListSubType() == 1) {
                listInfo.setDownNormal(loadBitmap(getContext(), R.drawable.icon_download));
                listInfo.setDownPress(loadBitmap(getContext(), R.drawable.icon_download_press));
            }
            listInfo.setBgTitleImage(loadBitmap(getContext(), R.drawable.listheader_bg));
            listInfo.setLogoBmp(loadBitmap(getContext(), R.drawable.logo_40));
            listInfo.setNameBmp(loadBitmap(getContext(), R.drawable.name));
            listInfo.setTipImage(loadBitmap(getContext(), R.drawable.recomm_icon));

            listInfo.setBottombaBgBmp(loadBitmap(getContext(), R.drawable.bottombar_background));
            listInfo.setBottombarButtonNormalBmp(loadBitmap(getContext(),
                    R.drawable.bottombar_left_bg_normal));
            listInfo.setBottombarButtonPressBmp(loadBitmap(getContext(),
                    R.drawable.bottombar_left_bg_pressed));
            listInfo.setBottombarRightButtonNormalBmp(loadBitmap(getContext(),
                    R.drawable.bottombar_right_bg_normal));
            listInfo.setBottombarRightButtonPressBmp(loadBitmap(getContext(),
                    R.drawable.bottombar_right_bg_pressed));
            listInfo.setBottombarLineBmp(loadBitmap(getContext(), R.drawable.bottombar_spline));

            listInfo.setRecommBGBmp(loadBitmap(getContext(), R.drawable.recomm_bg));
            listInfo.setRatingbarFullBmp(loadBitmap(getContext(), R.drawable.ratting_bar_full));
            listInfo.setRatingbarHalfBmp(loadBitmap(getContext(), R.drawable.ratting_bar_half));
            listInfo.setRatingbarZeroBmp(loadBitmap(getContext(), R.drawable.ratting_bar_zero));
            listInfo.setDividerBmp(loadBitmap(getContext(), R.drawable.divide_list));
            listInfo.setListNormalBmp(loadBitmap(getContext(), R.drawable.list_normal));
            listInfo.setListSelectedBmp(loadBitmap(getContext(), R.drawable.list_selected));
            listInfo.setListTopBmp(loadBitmap(getContext(), R.drawable.list_edge_top));
            listInfo.setListBottomBmp(loadBitmap(getContext(), R.drawable.list_edge_bottom));
            listInfo.setListBgBmp(loadBitmap(getContext(), R.drawable.list_edge_middle));

            // These two are decoded with BitmapFactory directly, which gives the same result as
            // loadBitmap.
            listInfo.setCornerNormalBmp(BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.like));
            listInfo.setCornerPressedBmp(BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.icon_badge));
        }

        // Runs on every call, whether or not a list was available.
        SettingData.markFirstStartDone();

        // Case 2 of the listener reads the list back from the result map under this same key.
        if (getListInfo() != null) {
            params.put("PARAM_MAPKEY_LISTINFO", getListInfo());
        }

        return params;
    }

    /**
     * Needs a non-null context; decodeResource returns null when the resource cannot be decoded,
     * and the setters then receive null.
     */
    private static Bitmap loadBitmap(Context context, int resid) {
        return BitmapFactory.decodeResource(context.getResources(), resid);
    }

    @Override
    public final IEventListener getEventListener() {
        // A new listener is made on each call, but it reads the listInfo field when a command
        // arrives, so it sees the latest list.
        return new IEventListener() {

            @Override
            public void callback(int command, Map<String, Object> resultMap) {
                // 0 closes the screen, 1 downloads one app and removes it from the list, and 2
                // downloads every listed app and closes; any other command is ignored.
                switch (command) {
                // 关闭
                case 0:
                    // finishActivity runs before reset because it needs the list for its checks
                    // and for recordLog; after reset the data manager's list is null and no close
                    // log would be written.
                    finishActivity();
                    reset();
                    break;
                // 下载单个应用
                case 1:
                    // Set as soon as command 1 arrives, even if no matching item is found later.
                    AppListUIControl.getInstance().setDownpressed(true);
                    if (resultMap != null) {
                        IListItemInfo item = (IListItemInfo) resultMap
                                .get("PARAM_MAPKEY_APKINFO");
                        if (item != null) {
                            // The path tag is stored on the download's condition so the download
                            // can be traced to this screen.
                            downloadApp(item, "welcomeui:single");
                            if (listInfo != null) {
                                if (listInfo.getAppList() != null) {
                                    List<IListItemInfo> items = listInfo.getAppList();
                                    int size = items.size();
                                    Boolean isfind = false;
                                    if (size > 0) {
                                        for (int i = 0; i < size; i++) {
                                            if (items.get(i).getAppID() == item.getAppID()) {
                                                isfind = true;
                                                // Removing the app can leave its group header empty.
                                                // Example: [G1, A, G2, B] with A at i=1 becomes [G1,
                                                // G2, B]; the entry at i-1 is a group and the entry
                                                // now at i is a group, so G1 is removed, giving [G2,
                                                // B], and the group count drops by one. The i>0
                                                // guard keeps i-1 from being -1.
                                                items.remove(i);
                                                if (i > 0) {
                                                    if (items.get(i - 1).isGroup()) {
                                                        // The size test comes first, so get(i) is never
                                                        // called past the end when the removed app was last
                                                        // in the list.
                                                        if (i == items.size()
                                                                || items.get(i).isGroup()) {
                                                            items.remove(i - 1);
                                                            listInfo
                                                                    .setGroupNum(listInfo
                                                                            .getGroupNum() - 1);
                                                        }
                                                    }
                                                }
                                                // Only the first entry with this app id is removed.
                                                break;
                                            }
                                        }
                                        // An empty list closes the screen and clears the shared
                                        // state; otherwise the activity redraws the shortened
                                        // list.
                                        if (isfind) {
                                            if (items.size() <= 0) {
                                                finishActivity();
                                                reset();
                                            } else {
                                                AppListDataManager.getInstance().refreshUI();
                                            }
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    break;
                // 下载全部应用
                case 2:
                    // Download-all uses the list sent back with the command, not the listInfo
                    // field.
                    if (resultMap != null) {
                        IListInfo lists = (IListInfo) resultMap
                                .get("PARAM_MAPKEY_LISTINFO");
                        if (lists != null) {
                            List<IListItemInfo> items = lists.getAppList();
                            if (items != null && items.size() > 0) {
                                for (IListItemInfo item : items) {
                                    // Each app goes through downloadApp, which reuses an existing
                                    // cached download entry for the same package and version.
                                    downloadApp(item, "welcomeui:all");
                                }
                            }

                        }
                    }
                    // The screen closes even when the result map or its list is missing.
                    finishActivity();
                    AppListUIControl.getInstance().setDownpressed(true);
                    reset();
                    break;
                }
            }

        };
    }

    /**
     * Static because it touches only the two singletons; after it runs, prepareListInfo returns
     * null until updateListInfo builds a new list.
     */
    static void reset() {
        AppIconDownloader.getInstance().reset();
        AppListDataManager.getInstance().clear();
    }

    /**
     * Acts only when both the context and the list are set; the context must be an Activity for
     * the finish cast to work.
     */
    void finishActivity() {

        if (getContext() != null) {
            if (getListInfo() != null) {
                // 显示形式为1且本次是第一次启动应用市场，则finish以后，跳转到主页
                if (1 == AppListUIControl.getInstance().getShowType() && getListInfo().isFirstStart()) {
                    // Started from the welcome activity's context before that activity finishes,
                    // so the main tab screen opens in its place.
                    Intent comeInIntent = new Intent(getContext(), MainTabActivity.class);
                    getContext().startActivity(comeInIntent);
                }
                // 记录关闭的日志
                AppListDataManager.getInstance().recordLog(2);
                ((Activity) getContext()).finish();
            }
        }
    }

    /**
     * Skips items with an empty package name or a negative version. It looks up a DownloadInfo by
     * package and version, and creates and caches one if none exists. It then tags the entry with
     * the path and sends a download intent for that package and version to a service. A second
     * call for the same app reuses the cached entry, overwrites its path and sends the intent
     * again.
     */
    private void downloadApp(IListItemInfo item, String path) {
        if (getContext() != null) {
            if (item != null) {
                if (!AppUtil.isEmpty(item.getAppPackageName()) && item.getAppVersion() >= 0) {
                    String packageName = item.getAppPackageName();
                    int version = item.getAppVersion();
                    DownloadInfo infoTemp = ItemCache.getInstance().getByPackageAndVersion(
                            packageName, version);
                    if (infoTemp == null) {
                        if (item != null) {
                            infoTemp = new DownloadInfo();
                            infoTemp.versionCode = item.getAppVersion();
                            infoTemp.packageName = item.getAppPackageName();
                            infoTemp.type = 1;
                            infoTemp.appId = item.getAppID();
                            infoTemp.fileSize = item.getAppSize();
                            infoTemp.sourceType = 1;
                            // New entries start in state 1 with progress 0; the url and icon url
                            // are left null here.
                            infoTemp.state = 1;
                            infoTemp.progress = 0;
                            infoTemp.position = 0;
                            infoTemp.url = null;
                            infoTemp.iconUrl = null;
                            infoTemp.appName = item.getAppName();
                            infoTemp.versionName = null;
                        } else {
                            infoTemp = null;
                        }

                        // Cached before the intent is sent, so later calls for the same package
                        // and version find this entry instead of creating another.
                        ItemCache.getInstance().cacheInfo(infoTemp);
                    }
                    if (infoTemp != null) {
                        // The path is overwritten on every call, so the most recent caller's tag
                        // is the one kept.
                        infoTemp.getCondition().setPath(path);
                        getContext().startService(
                                DownloadHelper.createDownloadIntent(item.getAppPackageName(), item.getAppVersion()));
                    }
                }
            }
        }
    }

}
