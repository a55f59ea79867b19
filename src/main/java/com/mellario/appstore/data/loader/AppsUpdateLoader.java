/*
 * Asks the server which local apps, and the store client itself, have newer versions.
 * checkAppsUpdate sends the given items, matches the reply to them by package name, drops versions
 * the user chose to ignore, and returns merged ItemCache entries with state 5. The two self-update
 * checks accept reply codes 6000 to 6002 and treat 6000 as up to date. Otherwise they build one
 * DownloadInfo and write static MarketInfo fields that other code reads, such as forceUpdate and
 * latestVersion. Both return null when no update is needed or when anything throws.
 */
package com.mellario.appstore.data.loader;

import android.content.SharedPreferences;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.ItemCache;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.loader.entry.CheckAppsUpdateResponse;
import com.mellario.appstore.data.loader.entry.CheckAppsUpdateResponseItem;
import com.mellario.appstore.data.loader.entry.MarketSelfUpdateResponse;
import com.mellario.appstore.data.loader.entry.OpenMarketSelfUpdateResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

class AppsUpdateLoader extends AbsLoader {

    /**
     * 检查可升级的应用
     */
    public final List<DownloadInfo> checkAppsUpdate(
            List<BaseItemModel> infoList) {
        CheckAppsUpdateData reqData = new CheckAppsUpdateData(infoList);
        // sendRaw returns the undecoded reply bytes; CheckAppsUpdateData.toResponse turns them
        // into the typed response.
        byte[] response = dataLoader.sendRaw(reqData);

        CheckAppsUpdateResponse updateList = (CheckAppsUpdateResponse) CheckAppsUpdateData
                .toResponse(response);
        List<DownloadInfo> canUpdateList = new ArrayList<DownloadInfo>();
        List<CheckAppsUpdateResponseItem> items = updateList.getAppItems();
        // The ignore store maps a package name to the version code the user chose to skip, stored
        // as an Integer.
        SharedPreferences sharedp = Sharedp.getIgnoreUpdatePreferences(StoreInfo.getContext());
        Map<String, ?> map = sharedp.getAll();

        for (BaseItemModel info : infoList) {
            // Each input must be a DownloadInfo; fields are written to its copy, not to the
            // caller's entry.
            DownloadInfo item = ((DownloadInfo) info).copy();
            for (CheckAppsUpdateResponseItem appsUpdate : items) {
                // 过滤没有升级的应用
                Object value = null;
                if (map != null)
                    value = map.get(appsUpdate.getPkg());
                // Only the exact ignored version is skipped: with x ignored at 12, a reply of x at
                // 12 is dropped but x at 13 is still offered.
                if (value != null
                        && ((Integer) value).intValue() == appsUpdate
                                .getAppVer())
                    continue;

                // The first reply item with the same package name wins and the loop breaks, so
                // each input yields at most one result.
                if (appsUpdate.getPkg() != null
                        && appsUpdate.getPkg().equals(item.packageName)) {
                    item.appId = appsUpdate.getAppId();
                    item.showVersion = appsUpdate.getAppShowVer();
                    item.versionCode = appsUpdate.getAppVer();
                    // merge returns the cached instance to use; the remaining reply fields go onto
                    // that instance, which is what the caller receives.
                    DownloadInfo updateItem = ItemCache.getInstance()
                            .merge(item);
                    updateItem.newFeatureDesc = appsUpdate.getNewFeatureDesc();
                    updateItem.updateTime = DateUtils.formatDate(appsUpdate
                            .getCreateTime());
                    updateItem.fileSize = appsUpdate.getApkSize();
                    updateItem.setState(5);
                    canUpdateList.add(updateItem);
                    break;
                }
            }
        }
        VLog.i(AppsUpdateLoader.class.getSimpleName(), "本地检查到["
                + canUpdateList.size() + "]个应用有更新的版本!");
        return canUpdateList;
    }

    /**
     * 市场自升级
     */
    public final MarketInfo checkMarketSelfUpdate() {
        try {
            MarketSelfUpdateResponse response = (MarketSelfUpdateResponse) dataLoader
                    .sendRequestWithOptions(new MarketSelfUpdateData(),
                            new int[] { 6000, 6001, 6002 });
            if (response.getRespCode() == 6000) {
                VLog.d(AppsUpdateLoader.class.getSimpleName(), "冒泡市场不需要更新!");
            } else {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.fileSize = response.getApkSize();
                downloadInfo.appId = response.getAppId();
                // A blank show version or description leaves that field as it was.
                if (StringUtils.isNotBlank(response.getAppShowVer())) {
                    downloadInfo.showVersion = response.getAppShowVer();
                }
                if (StringUtils.isNotBlank(response.getNewFeatureDesc())) {
                    downloadInfo.newFeatureDesc = response.getNewFeatureDesc();
                }
                downloadInfo.versionCode = response.getAppVer();
                downloadInfo.appName = StoreInfo.getContext()
                        .getString(2131230720);
                downloadInfo.packageName = StoreInfo.getPackageName();
                // The reply's description is saved before merge and written back after, so the
                // merged entry keeps the new text.
                String updateText = downloadInfo.newFeatureDesc;
                downloadInfo = ItemCache.getInstance().merge(downloadInfo);
                downloadInfo.newFeatureDesc = updateText;
                downloadInfo.updateState = 5;

                MarketInfo info = new MarketInfo();
                // Only codes other than 6000 reach here, so 6001 gives forceUpdate false and 6002
                // gives true; these fields are static and shared, not per instance.
                MarketInfo.forceUpdate = response.getRespCode() != 6001;
                MarketInfo.latestVersion = downloadInfo.versionCode;
                info.downloadInfo = downloadInfo;
                return info;
            }
        } catch (Exception ex) {
            VLog.e(AppsUpdateLoader.class.getSimpleName(),
                    "检查冒泡市场自更新时发生错误!" + ex.getMessage());
        }
        return null;
    }

    /**
     * 冒泡大师升级
     */
    public final MarketInfo checkOpenMarketSelfUpdate() {
        try {
            OpenMarketSelfUpdateResponse response = (OpenMarketSelfUpdateResponse) dataLoader
                    .sendRequestWithOptions(new OpenMarketSelfUpdateData(),
                            new int[] { 6000, 6001, 6002 });
            if (response.getRespCode() == 6000) {
                VLog.d(AppsUpdateLoader.class.getSimpleName(), "冒泡大师不需要更新!");
            } else {
                // Static MarketInfo fields are written first, so they hold the reply's values even
                // if a later step throws; BWData reads themeType when it builds its request.
                MarketInfo.defineVerCode = response.getDefineVerCode();
                MarketInfo.latestVersion = response.getAppVer();
                MarketInfo.themeType = response.getThemeType();
                MarketInfo.forceUpdate = response.getRespCode() != 6001;
                MarketInfo info = new MarketInfo();
                DownloadInfo item = new DownloadInfo();
                item.versionCode = response.getAppVer();
                item.packageName = StoreInfo.getPackageName();
                // The show version is the version code as text, e.g. 57 becomes "57".
                item.showVersion = Integer.toString(item.versionCode);
                item = ItemCache.getInstance().merge(item);
                // A cached state 6 is reset to 1. In state 4 the item gets updateState 5 only when
                // its stored defineVerCode is below the server's. Other states stay as they are.
                if (item.getState() == 6) {
                    item.setState(1);
                } else if (item.getState() == 4) {
                    if (item.defineVerCode < MarketInfo.defineVerCode) {
                        item.updateState = 5;
                    }
                }
                item.appName = StoreInfo.getContext()
                        .getString(2131230720);
                info.downloadInfo = item;
                if (info.downloadInfo != null) {
                    // Description and defineVerCode from the reply are set only after the
                    // comparison above, so that comparison used the cached defineVerCode.
                    info.downloadInfo.newFeatureDesc = response.getNewFeatureDesc();
                    info.downloadInfo.defineVerCode = response.getDefineVerCode();
                }
                return info;
            }
        } catch (Exception ex) {
            VLog.e(AppsUpdateLoader.class.getSimpleName(),
                    "检查冒泡大师自更新时发生错误!" + ex.getMessage());
        }
        return null;
    }

}
