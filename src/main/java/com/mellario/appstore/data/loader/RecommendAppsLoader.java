/*
 * Loads recommended apps for the condition's app and converts them into DownloadInfo entries.
 * get() sends RecommendData through dataLoader, accepting response codes 2000 and 5001. From each
 * Recommend it copies id, version code, name, package name and comment star into a new
 * DownloadInfo.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.loader.entry.Recommend;
import com.mellario.appstore.data.loader.entry.RecommendResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

class RecommendAppsLoader extends AbsLoader {

    /**
     * 应用推荐请求数据
     */
    private RecommendAppsCondition condition = null;

    public RecommendAppsLoader(RecommendAppsCondition condition) {
        this.condition = condition;
    }

    List<DownloadInfo> get() {
        try {
            RecommendResponse recommendResponse = (RecommendResponse) dataLoader
                    .loadWithCodes(new RecommendData(condition), new int[]{2000, 5001});
            List<DownloadInfo> appinfoList = null;
            // Code 5001 returns null rather than an empty list, so callers must handle null.
            if (recommendResponse.getRespCode() == 5001) {
                return appinfoList;
            }
            // A missing item or list throws here. The catch logs the error and rethrows it, so
            // failures still reach the caller.
            List<Recommend> recommendList = recommendResponse.getItem().getItems();
            appinfoList = new ArrayList<DownloadInfo>();
            for (Recommend recommend : recommendList) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.appId = recommend.getAppId();
                downloadInfo.versionCode = recommend.getVersionCode();
                downloadInfo.appName = recommend.getAppName();
                downloadInfo.packageName = recommend.getPackageName();
                downloadInfo.stats.star = recommend.getCommentStar();
                appinfoList.add(downloadInfo);
            }
            return appinfoList;
        } catch (Exception e) {
            VLog.error("RecommendAppsLoader", "获取应用推荐时出现错误!", e);
            throw e;
        }
    }

}
