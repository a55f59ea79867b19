/*
 * Turns a self-update server response into a MarketInfo whose DownloadInfo describes the store's
 * own package, and writes update flags into MarketInfo's static fields as a side effect. Both
 * builders fill a fresh DownloadInfo, pass it through ItemCache.cacheInfo, and then keep working
 * on the object that call returns, so all later field writes land on that instance. Callers read
 * the static fields (updateMust, selfVerCode, defineVer, themeType) after a build, so the most
 * recent build decides them.
 */
package com.mellario.appstore.data.protocol;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.protocol.base.entry.MarketSelfUpdateResponse;
import com.mellario.appstore.data.protocol.base.entry.OpenMarketSelfUpdateResponse;
import com.mellario.appstore.download.DownloadInfo;

import org.apache.commons.lang.StringUtils;

final class SelfUpdateBuilder implements IBussCode {

    /**
     * Static fields are set before any DownloadInfo work. updateMust is first set from the
     * response code, true only for 6002, and is then cleared again when the update style is 6003;
     * that style also marks the download silent.
     */
    static MarketInfo buildFromOpenResponse(OpenMarketSelfUpdateResponse response) {
        MarketInfo.defineVer = response.getDefineVerCode();
        MarketInfo.selfVerCode = response.getAppVer();
        MarketInfo.themeType = response.getThemeType();
        int style = response.getUpdateStyle();
        VLog.debug("devuser", "  style=" + style);
        MarketInfo.updateMust = response.getRespCode() == 6002;
        MarketInfo mar = new MarketInfo();
        DownloadInfo model = new DownloadInfo();
        model.versionCode = response.getAppVer();
        model.packageName = StoreInfo.getPackageName();
        // versionName mirrors the numeric code, e.g. appVer 57 gives "57".
        model.versionName = Integer.toString(model.versionCode);
        model.appName = StoreInfo.getContext().getString(R.string.app_name);
        // The returned object replaces the local one, so the silent flag, the state checks and the
        // later field writes all apply to it.
        model = ItemCache.getInstance().cacheInfo(model);
        if (style == 6003) {
            model.selfSilent = true;
            MarketInfo.updateMust = false;
        } else {
            model.selfSilent = false;
        }
        if (model.getState() == 6) {
            model.setState(1);
        } else if (model.getState() == 4
                && model.extraIntTwo < MarketInfo.defineVer) {
            model.state = 5;
        }
        mar.downloadInfo = model;
        VLog.debug("devuser", "  response.getRespCode()=" + response.getRespCode());
        if (mar.downloadInfo != null) {
            mar.downloadInfo.extraTextFour = response.getNewFeatureDesc();
            mar.downloadInfo.extraIntTwo = response.getDefineVerCode();
        }
        return mar;
    }

    /**
     * Unlike the open-response builder, a blank version name or feature text leaves the field
     * unset and the state is always forced to 5. updateMust is true for every response code except
     * 6001.
     */
    static MarketInfo buildFromMarketResponse(MarketSelfUpdateResponse response) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.fileSize = response.getApkSize();
        downloadInfo.appId = response.getAppId();
        if (StringUtils.isNotBlank(response.getAppShowVer())) {
            downloadInfo.versionName = response.getAppShowVer();
        }
        if (StringUtils.isNotBlank(response.getNewFeatureDesc())) {
            downloadInfo.extraTextFour = response.getNewFeatureDesc();
        }
        downloadInfo.versionCode = response.getAppVer();
        downloadInfo.appName = StoreInfo.getContext().getString(R.string.app_name);
        downloadInfo.packageName = StoreInfo.getPackageName();
        // The feature text is saved before cacheInfo and written back afterwards, so this
        // response's value is kept whatever the returned object carried.
        String desc = downloadInfo.extraTextFour;
        downloadInfo = ItemCache.getInstance().cacheInfo(downloadInfo);
        downloadInfo.extraTextFour = desc;
        downloadInfo.state = 5;
        MarketInfo mar = new MarketInfo();
        MarketInfo.updateMust = (response.getRespCode() != 6001);
        MarketInfo.selfVerCode = downloadInfo.versionCode;
        mar.downloadInfo = downloadInfo;
        return mar;
    }
}
