package com.mellario.appstore.plugin;

import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.plugin.db.ApkSteadyEntry;
import com.mellario.appstore.plugin.db.DownloadAppEntry;

/**
 * Copies fields between download and DB entities. Every method reads from its argument, so a null
 * argument throws NullPointerException.
 */
public final class BeanUtils
{
    private BeanUtils()
    {

    }

    /**
     * Requires info.rating to be non-null, since the star value is read from it.
     */
    public static DownloadAppEntry toAppEntry(DownloadInfo info)
    {
        DownloadAppEntry entry = new DownloadAppEntry();
        entry.setAppid(info.appId);
        entry.setAppName(info.appName);
        entry.setAppSize(info.appSize);
        entry.setPackageName(info.packageName);
        entry.setPath(info.path);
        entry.setStar(info.rating.star);
        entry.setState(info.getState());
        entry.setVersionCode(info.versionCode);
        entry.setVersionName(info.versionName);
        entry.setItemType(info.itemType);
        entry.setIgnoreVersionCode(info.ignoreVersionCode);
        return entry;
    }

    /**
     * 将实体对象映射为DownloadInfo.
     * 
     * @param entry
     * @return
     */
    public static DownloadInfo toDownloadInfo(DownloadAppEntry entry)
    {
        // The rating object must already exist inside a new DownloadInfo, because star is written
        // into it directly.
        DownloadInfo info = new DownloadInfo();
        info.appId = entry.getAppid();
        info.appName = entry.getAppName();
        info.appSize = entry.getAppSize();
        info.packageName = entry.getPackageName();
        info.path = entry.getPath();
        info.rating.star = entry.getStar();
        info.setState(entry.getState());
        info.versionCode = entry.getVersionCode();
        info.versionName = entry.getVersionName();
        // The item type is narrowed to byte, so values above 127 wrap; for example 200 becomes
        // -56.
        info.itemType = (byte) entry.getItemType();
        info.ignoreVersionCode = entry.getIgnoreVersionCode();
        return info;
    }

    /**
     * Field-for-field mirror of toApkSteadyEntry; a field added to one direction must also be
     * added to the other, or it is lost on a round trip.
     */
    public static UrlInfo toUrlInfo(ApkSteadyEntry entry)
    {
        UrlInfo urlInfo = new UrlInfo();

        urlInfo.setAppId(entry.getAppid());
        urlInfo.setAppVer(entry.getAppVerCode());
        urlInfo.setUrl(entry.getApkUrl());
        urlInfo.setSize(entry.getFullApkSize());
        urlInfo.setIncUrl(entry.getIncUrl());
        urlInfo.setIncSize(entry.getIncApkSize());
        urlInfo.setMd5(entry.getFullApkMd5());

        urlInfo.setApkType(entry.getApkType());
        urlInfo.setUpdateType(entry.getUpdateType());
        urlInfo.setLocSize(entry.getLocSize());
        urlInfo.setCenSize(entry.getCenSize());
        urlInfo.setDynlocSize(entry.getDynlocSize());
        urlInfo.setDyncenSize(entry.getDyncenSize());
        urlInfo.setDynlocPath(entry.getDynlocPath());
        urlInfo.setDyncenPath(entry.getDyncenPath());
        urlInfo.setLoccenMd5(entry.getLoccenMd5());
        urlInfo.setLoccenUrl(entry.getLoccenUrl());
        return urlInfo;

    }

    /**
     * extraFlag is never copied, so it is always 0 on the resulting entry.
     */
    public static ApkSteadyEntry toApkSteadyEntry(UrlInfo urlInfo)
    {
        ApkSteadyEntry entry = new ApkSteadyEntry();
        entry.setAppid(urlInfo.getAppId());
        entry.setAppVerCode(urlInfo.getAppVer());
        entry.setIncUrl(urlInfo.getIncUrl());
        entry.setApkUrl(urlInfo.getUrl());
        entry.setApkType(urlInfo.getApkType());
        entry.setUpdateType(urlInfo.getUpdateType());
        entry.setFullApkSize(urlInfo.getSize());
        entry.setIncApkSize(urlInfo.getIncSize());
        entry.setFullApkMd5(urlInfo.getMd5());
        entry.setLocSize(urlInfo.getLocSize());
        entry.setCenSize(urlInfo.getCenSize());
        entry.setDynlocSize(urlInfo.getDynlocSize());
        entry.setDyncenSize(urlInfo.getDyncenSize());
        entry.setDynlocPath(urlInfo.getDynlocPath());
        entry.setDyncenPath(urlInfo.getDyncenPath());
        entry.setLoccenMd5(urlInfo.getLoccenMd5());
        entry.setLoccenUrl(urlInfo.getLoccenUrl());

        return entry;
    }
}
