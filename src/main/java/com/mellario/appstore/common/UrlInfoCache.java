/*
 * Process-wide map of UrlInfo objects keyed by makeKey, so put, get, contains and remove each
 * address one entry per app id and version pair. A later put for the same pair replaces the
 * earlier object.
 */
package com.mellario.appstore.common;

import com.mellario.appstore.data.entity.UrlInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class UrlInfoCache {

    private static final UrlInfoCache instance = new UrlInfoCache();

    private final ConcurrentMap<String, UrlInfo> urlInfos = new ConcurrentHashMap<String, UrlInfo>();

    private UrlInfoCache() {
    }

    public static UrlInfoCache getInstance() {
        return instance;
    }

    public final void put(UrlInfo urlInfo) {
        String key = (urlInfo == null) ? null : makeKey(urlInfo.getAppId(),
                urlInfo.getAppVer());
        urlInfos.put(key, urlInfo);
    }

    public final UrlInfo get(int appId, int appVer) {
        String key = makeKey(appId, appVer);
        return urlInfos.get(key);
    }

    /**
     * Checks by lookup, so it is true exactly when get would return a non-null UrlInfo for the
     * same pair.
     */
    public final boolean contains(int appId, int appVer) {
        String key = makeKey(appId, appVer);
        return urlInfos.get(key) != null;
    }

    /**
     * The key is appId and appVer in decimal, separated by an underscore, e.g. 12 and 3 give "12_3".
     */
    private static String makeKey(int appId, int appVer) {
        return new StringBuilder(Integer.toString(appId)).append('_').append(
                Integer.toString(appVer)).toString();
    }

    public final void remove(int appId, int appVer) {
        String key = makeKey(appId, appVer);
        urlInfos.remove(key);
    }
}
