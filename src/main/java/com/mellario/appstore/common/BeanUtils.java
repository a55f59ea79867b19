package com.mellario.appstore.common;

import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.sqllite.ApkSteadyEntry;
import com.mellario.appstore.sqllite.DownloadAppEntry;
import com.mellario.appstore.sqllite.DownloadAppPushEntry;

public final class BeanUtils
{
    private BeanUtils()
    {

    }

    public static DownloadAppEntry toDownloadAppEntry(DownloadInfo info)
    {
        DownloadAppEntry entry = new DownloadAppEntry();
        entry.setAppid(info.appId);
        entry.setAppName(info.appName);
        entry.setAppSize(info.fileSize);
        entry.setPackageName(info.packageName);
        entry.setPath(info.filePath);
        // The star value is narrowed to byte, so anything above 127 wraps; for example, 200 is
        // stored as -56.
        entry.setStar((byte) info.expandModel.commentStar);
        entry.setState(info.getState());
        entry.setVersionCode(info.versionCode);
        entry.setVersionName(info.versionName);
        entry.setItemType(info.type);
        entry.setIgnoreVersionCode(info.ignoredVersionCode);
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
        DownloadInfo info = new DownloadInfo();
        info.appId = entry.getAppid();
        info.appName = entry.getAppName();
        info.fileSize = entry.getAppSize();
        // sizeInfo is just the decimal text of the stored size, with no unit formatting; for
        // example, 2048 becomes "2048".
        info.sizeInfo = String.valueOf(info.fileSize);
        info.packageName = entry.getPackageName();
        info.filePath = entry.getPath();
        info.expandModel.commentStar = entry.getStar();
        info.setState(entry.getState());
        info.versionCode = entry.getVersionCode();
        info.versionName = entry.getVersionName();
        // The stored item type is narrowed to byte to fit DownloadInfo.type, so values outside
        // -128..127 wrap.
        info.type = (byte) entry.getItemType();
        info.ignoredVersionCode = entry.getIgnoreVersionCode();
        return info;
    }

    public static UrlInfo toUrlInfo(ApkSteadyEntry entry)
    {
        UrlInfo urlInfo = new UrlInfo();

        urlInfo.setAppId(entry.getAppid());
        // The two URL mappers pair appVerCode with appVer, apkUrl with url, fullApkSize with size
        // and fullApkMd5 with md5, so converting one way and back puts each value in its original
        // field.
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

    /**
     * 推送下载的记录 (down_push 表)
     */
    public static DownloadAppPushEntry toPushAppEntry(DownloadInfo info)
    {
        DownloadAppPushEntry entry = new DownloadAppPushEntry();
        entry.setAppid(info.appId);
        entry.setFromPush(info.fromPush);
        entry.setSilentPush(info.silentPush);
        entry.setInstallLevel(info.installLevel);
        // The push row reuses mode as the remind count and extraTime as the remind show time; it
        // stores no other DownloadInfo fields besides these six.
        entry.setRemindTimes(info.mode);
        entry.setRemindShowTime(info.extraTime);
        return entry;
    }
}
