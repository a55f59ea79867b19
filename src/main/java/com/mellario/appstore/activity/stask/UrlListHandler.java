/*
 * Fetches download URL info for apps whose app id and version code are not yet in UrlInfoCache,
 * and stores the answers there. requestUrls posts the work as a ThreadServiceEvent. The task
 * filters out cached entries, asks the data service for the rest and saves whatever comes back.
 * Null or empty input, nothing uncached, or a failed request ends the work without touching the
 * cache.
 */
package com.mellario.appstore.activity.stask;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.UrlInfoCache;
import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import java.util.ArrayList;
import java.util.List;

class UrlListHandler {

	/**
	 * 对UrlInfo的接口
	 */
	public static void requestUrls(final List<DownloadInfo> reqinfos) {
		if (null == reqinfos || reqinfos.size() == 0) {
			return;
		}
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public final void run() {
				VLog.debug("UrlListHandler", "get url request size:"
						+ reqinfos.size());
				// Filtering runs inside the posted task, so it sees the cache as it is when the
				// task runs, not when it was posted.
				List<DownloadInfo> uncached = filterUncached(reqinfos);
				if (null == uncached || uncached.size() == 0) {
					return;
				}

				List<UrlInfo> urlinfos = null;
				try {
					urlinfos = ((IDataService) StoreApplication
							.getBeanContext().getBean("dataService"))
							.getUrlInfos(uncached);
				} catch (Exception e) {
					VLog.error("UrlListHandler", "get url request error", e);
				}

				// After a failure urlinfos is still null and saveUrlInfos returns at once.
				saveUrlInfos(urlinfos);
			}
		}));
	}

	static void saveUrlInfos(List<UrlInfo> urlinfos) {
		if (null == urlinfos) {
			return;
		}
		VLog.debug("UrlListHandler", "save url list size:" + urlinfos.size());
		UrlInfoCache cache = UrlInfoCache.getInstance();
		for (UrlInfo info : urlinfos) {
			cache.put(info);
		}
	}

	static List<DownloadInfo> filterUncached(List<DownloadInfo> reqinfos) {
		VLog.debug("UrlListHandler", "full list size:" + reqinfos.size());
		if (null == reqinfos || reqinfos.size() == 0) {
			return null;
		}
		UrlInfoCache cache = UrlInfoCache.getInstance();
		List<DownloadInfo> need = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : reqinfos) {
			// The cache is looked up by app id and version code together.
			if (!cache.contains(info.appId, info.versionCode)) {
				need.add(info);
			}
		}
		VLog.debug("UrlListHandler", "need get url list size:" + need.size());
		return need;
	}
}
