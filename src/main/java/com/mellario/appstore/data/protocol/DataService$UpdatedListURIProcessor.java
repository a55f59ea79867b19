package com.mellario.appstore.data.protocol;

import com.mellario.appstore.common.UrlInfoCache;
import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the update list from getUpdatedListUriProcessor so the download URLs can be fetched
 * later.
 */
public class DataService$UpdatedListURIProcessor {
    final DataService service;
    private final List<DownloadInfo> infos;

    DataService$UpdatedListURIProcessor(DataService service, List<DownloadInfo> _updateAppsInfo) {
        this.service = service;
        infos = _updateAppsInfo;
    }

    /**
     * 根据更新列表更新缓存的FileUrl和FileSize.
     */
    public final void refreshUrlInfos() {
        if (null == infos)
            return;
        List<DownloadInfo> updateAppsInfo = infos;
        UrlInfoCache urlCache = UrlInfoCache.getInstance();
        List<DownloadInfo> apps = new ArrayList<DownloadInfo>();
        // 剔除已经取出过的ETag
        {
            for (DownloadInfo dInfo : updateAppsInfo) {
                // Apps that already have a cached URL for this exact id and version are skipped.
                if (!urlCache.contains(dInfo.appId, dInfo.versionCode)) {
                    apps.add(dInfo);
                }
            }
        }
        if (apps.size() == 0)
            return;
        List<UrlInfo> urlInfos = service.getUrlInfos(apps);
        saveUrlInfos(urlInfos);
    }

    /**
     * getUrlInfos never returns null, so the loop is safe on an empty result.
     */
    private static void saveUrlInfos(List<UrlInfo> urlInfos) {
        UrlInfoCache urlCache = UrlInfoCache.getInstance();
        for (UrlInfo urlInfo : urlInfos)
            // 将新的DownloadUrl信息存储入缓存中
            urlCache.put(urlInfo);
    }

}
