/*
 * Decides where an app's APK bytes come from and turns the finished download into an installable
 * file. resolveUrl either uses the remark URL directly or, through clearDownloadLog, loads a
 * UrlInfo and maps its apk type and update type to a merge type, which fills in downloadInfo.url
 * and fileSize. getFileSize and requestBlock then size the download and fetch its byte ranges.
 * downloadEnd reads the urlInfo, mergeType and installedApkPath fields, set during URL resolution,
 * to patch the installed APK and/or splice in the stored .loc/.cen parts before the base class
 * finishes.
 */
package com.mellario.appstore.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.BeanUtils;
import com.mellario.appstore.common.MDict;
import com.mellario.appstore.common.UrlInfoCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.common.util.FileIOUtils;
import com.mellario.appstore.common.util.Merger;
import com.mellario.appstore.common.util.PackageUtil;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.data.entity.UrlInfo.MergeType;
import com.mellario.appstore.data.protocol.IDataLoader;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.data.protocol.base.DownloadData;
import com.mellario.appstore.data.protocol.base.DynContentData;
import com.mellario.appstore.data.protocol.base.entry.DownloadResponse;
import com.mellario.appstore.data.protocol.base.entry.DynContentResponse;
import com.mellario.appstore.networklayer.http.Get;
import com.mellario.appstore.networklayer.http.IHttpService;
import com.mellario.appstore.sqllite.ApkSteadyEntry;
import com.mellario.appstore.sqllite.DownloadApkSteadyManager;
import com.mellario.appstore.sqllite.DownloadAppManager;
import com.mellario.appstore.sqllite.DownloadLogEntry;
import com.mellario.appstore.sqllite.DownloadLogManager;
import com.mellario.appstore.user.action.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.commons.lang.StringUtils;

/**
 * 工作重点:断点续传逻辑 </br> 附加功能: 增量更新,普通,动态 下载逻辑
 */

class ApkDownload extends AbsDownload {

    /**
     * Returns true only when the logged appVersion equals the current downloadInfo.versionCode and
     * the logged threadCount equals the targetVersionCode argument; any other log entry is not
     * resumed.
     */
    @Override
    protected final boolean canResume(DownloadLogEntry logEntry, int targetVersionCode) {
        // 续传条件:
        return logEntry.appVersion == downloadInfo.versionCode && logEntry.threadCount == targetVersionCode;
    }

    @Override
    protected final DownloadLogEntry loadLogEntry(DownloadInfo downloadInfo) {
        // Type 2 is looked up under type 1, so downloads of types 1 and 2 share one log entry.
        byte downloadType = downloadInfo.type;
        if (downloadInfo.type == 2) {
            downloadType = 1;
        }
        DownloadLogEntry entry = null;
        // Any exception from the log manager is swallowed and gives null, which callers cannot
        // tell apart from having no log entry.
        try {
            entry = BeanHelper.getBean(DownloadLogManager.class).loadLogEntry(downloadInfo.appId, downloadType);
        } catch (Exception e) {
        }
        return entry;
    }

    @Override
    protected final boolean isCompleted(DownloadInfo downloadInfo) {
        // The result is true only when an existing file at the local path parses as an archive
        // whose versionCode and packageName match the requested ones. In that case filePath and
        // progress are set so the download reads as finished.
        boolean isCompleted = true;

        Context ctx = StoreInfo.getContext();
        String path = DownloadTools.findLocalPath(downloadInfo);
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                // getPackageArchiveInfo gives null for a file Android cannot parse as an APK, for
                // example a partly written one. That case falls to the delete branch, so the next
                // attempt starts from scratch.
                PackageInfo packageInfo = ctx.getPackageManager().getPackageArchiveInfo(path,
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo != null && packageInfo.versionCode == downloadInfo.versionCode
                        && packageInfo.packageName.equals(downloadInfo.packageName)) {
                    // 设置下载路径
                    downloadInfo.filePath = path;
                    downloadInfo.progress = downloadInfo.fileSize;
                    return isCompleted;
                } else {
                    // 删除老旧的版本
                    f.delete();
                }
            }
        }
        // Reached when there is no local path, no file, or after a mismatching file was deleted.
        return false;
    }

    @Override
    protected final Object resolveUrl(DownloadInfo downloadInfo) {
        // A downloadType 0 with a non-blank remark bypasses UrlInfo entirely and leaves the
        // urlInfo field and mergeType untouched. downloadEnd then does no merging.
        if (downloadInfo.downloadType == 0 && StringUtils.isNotBlank(downloadInfo.remark)) {
            downloadInfo.url = downloadInfo.remark;
            return downloadInfo.url;
        } else {
            // The field is set here because waitBriefly reads urlInfo later. A null return means
            // no URL information was found anywhere.
            return this.urlInfo = clearDownloadLog(downloadInfo);
        }
    }

    @Override
    protected final int getFileSize(int fileSize, int appVerCode) {
        // Three ways to get the size. If the version matches appVerCode and fileSize is positive,
        // the size passed in is reused with no network call: versionCode 12, appVerCode 12,
        // fileSize 4096 returns 4096. Otherwise a plain download takes a content-length query on
        // remark or the fileSize set during URL resolution. An open-URL download sends a protocol
        // request instead.
        long currentTime = System.currentTimeMillis();
        int repeatSize = 0;
        try {
            if (downloadInfo.versionCode == appVerCode && fileSize > 0) {
                new Logger(3).setActionPath(downloadInfo.getCondition().mPath).setId(downloadInfo.appId)
                        .setTitle(downloadInfo.appName).setVerCode(downloadInfo.versionCode)
                        .setAppState(8).report();
                repeatSize = fileSize;
            } else if (!isOpenUrl) {
                if (downloadInfo.downloadType == 0 && StringUtils.isNotBlank(downloadInfo.remark)) {
                    repeatSize = BeanHelper.getBean(IHttpService.class).getContentLength(downloadInfo.remark);
                } else {
                    repeatSize = downloadInfo.fileSize;
                }
                if (repeatSize != 0) {
                    new Logger(3)
                            .setActionPath(downloadInfo.getCondition().mLastPath)
                            .setId(downloadInfo.appId)
                            .setTitle(downloadInfo.appName)
                            .setVerCode(downloadInfo.versionCode)
                            .setAppState(downloadInfo.updateMode == 5 ? 7 : 6).report();

                    VLog.verbose(TAG, "获取文件大小时间" + (System.currentTimeMillis() - currentTime));
                }
            } else {
                VLog.debug(TAG, "星云助手Apk下载(星云助手自更新/渠道特殊版本)..");
                // Requests only the range 0 to 10 and takes the total length from getDataLen. The
                // length is stored in downloadInfo.fileSize only when it is non-zero.
                DownloadResponse downloadResponse = (DownloadResponse) BeanHelper.getBean(IDataLoader.class).request(
                        new DownloadData(downloadInfo, isOpenUrl, 0, 10));
                repeatSize = downloadResponse.getDataLen();
                VLog.debug(TAG, "星云助手Apk下载(星云助手自更新/渠道特殊版本)文件大小获取!fileSize=" + repeatSize);
                if (repeatSize != 0) {
                    downloadInfo.fileSize = repeatSize;
                    VLog.verbose("获取文件大小时间" + (System.currentTimeMillis() - currentTime));
                }
            }
        } catch (Exception e) {
            // Any failure, including a network error, makes the method report a size of 0.
            repeatSize = 0;
        }
        return repeatSize;
    }

    // ------Helper----------------------------------------------------------------

    private UrlInfo urlInfo;

    @SneakyThrows
    private UrlInfo clearDownloadLog(DownloadInfo downloadInfo) {
        VLog.debug(TAG, "check url info by appid: " + downloadInfo.appId + ",versionCode:"
                + downloadInfo.versionCode + ",app package:" + downloadInfo.packageName + ",app path"
                + downloadInfo.filePath);

        UrlInfo dbUrlInfo = null;
        // This local shadows the urlInfo field; the field is only assigned from the return value
        // in resolveUrl.
        UrlInfo urlInfo = loadUrlInfo(downloadInfo);
        if (urlInfo != null) {
            dbUrlInfo = urlInfo;
            MergeType type = MergeType.NORMAL_FULL;
            if (urlInfo.getApkType() == 0 && urlInfo.getUpdateType() == 0) {
                type = MergeType.NORMAL_FULL;
            } else if (urlInfo.getApkType() == 0 && urlInfo.getUpdateType() == 1) {
                type = MergeType.NORMAL_INC;
            } else if (urlInfo.getApkType() == 1 && urlInfo.getUpdateType() == 0) {
                type = MergeType.DYNAMIC_FULL;
            } else if (urlInfo.getApkType() == 1 && urlInfo.getUpdateType() == 1) {
                type = MergeType.DYNAMIC_INC;
            }

            // 普通逻辑判断：
            mergeType = type;
            switch (mergeType) {
                case NORMAL_FULL:
                    downloadInfo.url = urlInfo.getUrl();
                    downloadInfo.fileSize = urlInfo.getSize();
                    break;
                case NORMAL_INC:
                    // An incremental patch needs the installed APK as its base. A blank path means
                    // there is no base, so the code switches to the full URL and size.
                    String saveFile = getInstalledApkPath(downloadInfo);
                    VLog.debug(TAG, "installed apk path : " + saveFile);

                    if (StringUtils.isBlank(saveFile)) {
                        downloadInfo.url = urlInfo.getUrl();
                        downloadInfo.fileSize = urlInfo.getSize();
                        mergeType = MergeType.NORMAL_FULL;
                    } else {
                        downloadInfo.url = urlInfo.getIncUrl();
                        downloadInfo.fileSize = urlInfo.getIncSize();
                        // Recorded for downloadEnd, which applies the downloaded patch to this
                        // file.
                        installedApkPath = saveFile;
                    }
                    break;
                case DYNAMIC_FULL:
                    try {
                        prepareDynamicContent(downloadInfo, urlInfo);
                    } catch (Exception e) {
                        // The fallback size comes from a live content-length request on the full
                        // URL, not from urlInfo.getSize().
                        downloadInfo.url = urlInfo.getUrl();
                        downloadInfo.fileSize = BeanHelper.getBean(IHttpService.class).getContentLength(urlInfo.getUrl());
                        mergeType = MergeType.NORMAL_FULL;
                        VLog.error(TAG, "check dyn content error", e);
                    }
                    break;
                case DYNAMIC_INC:
                    // 动态增量更新
                    // 本地应用是否存在
                    String saveFile1 = getInstalledApkPath(downloadInfo);
                    // The steady entry for the installed version holds the loc/cen sizes that
                    // downloadEnd needs to rewrite the installed file for DYNAMIC_INC.
                    ApkSteadyEntry installedDynInfo = getCurrentInstalledDynInfo();
                    VLog.debug(TAG, "installed apk path : " + saveFile1 + ",InstalledDynInfo " + installedDynInfo);

                    // Incremental dynamic update is only possible with an installed APK path plus
                    // a stored entry for the installed version whose locSize is positive.
                    // Otherwise the full URL is used.
                    boolean isNormal = StringUtils.isBlank(saveFile1) || installedDynInfo == null
                            || installedDynInfo.getLocSize() <= 0;

                    if (isNormal) {
                        downloadInfo.url = urlInfo.getUrl();
                        downloadInfo.fileSize = urlInfo.getSize();
                        mergeType = MergeType.NORMAL_FULL;
                    } else {
                        installedApkPath = saveFile1;
                        try {
                            prepareDynamicContent(downloadInfo, urlInfo, true);
                        } catch (Exception e) {
                            downloadInfo.url = urlInfo.getUrl();
                            downloadInfo.fileSize = BeanHelper.getBean(IHttpService.class).getContentLength(urlInfo.getUrl());
                            mergeType = MergeType.NORMAL_FULL;
                            VLog.error(TAG, "check dyn content error", e);
                        }
                    }

                    // === 动态增量 ======
                    if (!isNormal) {
                        // If the incremental preparation succeeds, break leaves the switch with
                        // mergeType still DYNAMIC_INC. If it throws, control drops to the dynamic
                        // full attempt below.
                        installedApkPath = saveFile1;
                        try {
                            VLog.verbose(TAG, "dynamic inc...");
                            prepareDynamicContent(downloadInfo, urlInfo, true);
                            break;
                        } catch (Exception e) {
                            VLog.error(TAG, "dynamic inc... e=", e);
                        }
                    }

                    // 动态全量更新
                    try {
                        // Reached when isNormal is true or the incremental preparation threw. On
                        // success, DYNAMIC_FULL replaces any NORMAL_FULL set earlier.
                        VLog.verbose(TAG, "dynamic full...");
                        prepareDynamicContent(downloadInfo, urlInfo);
                        mergeType = MergeType.DYNAMIC_FULL;
                    } catch (Exception e) {
                        VLog.error(TAG, "dynamic full...e=", e);
                        // ======== 普通全量 ====
                        downloadInfo.url = urlInfo.getUrl();
                        // The last fallback: a plain full download whose size is read from the
                        // server, leaving mergeType NORMAL_FULL so downloadEnd does nothing extra.
                        downloadInfo.fileSize = BeanHelper.getBean(IHttpService.class).getContentLength(urlInfo.getUrl());
                        VLog.error(TAG, "normal full...");
                        mergeType = MergeType.NORMAL_FULL;

                    }
                    break;
                default:
                    downloadInfo.url = urlInfo.getUrl();
                    downloadInfo.fileSize = urlInfo.getSize();
                    break;
            }

            VLog.debug(TAG, "final merge type: " + mergeType.name());

            // 保存到数据库
            BeanHelper.getBean(DownloadApkSteadyManager.class).saveSteadyEntry(BeanUtils.toApkSteadyEntry(dbUrlInfo));
            BeanHelper.getBean(DownloadAppManager.class).saveApp(BeanUtils.toDownloadAppEntry(downloadInfo));
        }
        return dbUrlInfo;
    }

    /**
     * Lookup order is UrlInfoCache by appId and versionCode, then the stored steady entry, then
     * the remote data service. Results found in the database or remotely are put into the cache,
     * so later calls for the same app and version stop at the first step.
     */
    private UrlInfo loadUrlInfo(DownloadInfo downloadInfo) {
        UrlInfo urlInfo = UrlInfoCache.getInstance().get(downloadInfo.appId, downloadInfo.versionCode);
        if (urlInfo == null) {
            ApkSteadyEntry steadyEntry = null;
            try {
                steadyEntry = BeanHelper.getBean(DownloadApkSteadyManager.class).querySteadyEntry(
                        downloadInfo.appId, downloadInfo.versionCode);
                if (steadyEntry != null) {
                    urlInfo = BeanUtils.toUrlInfo(steadyEntry);
                    // 加入缓存
                    UrlInfoCache.getInstance().put(urlInfo);
                }
            } catch (Exception e) {
                // A database failure is only printed. steadyEntry stays null, so the remote lookup
                // below still runs.
                e.printStackTrace();
            }

            if (steadyEntry == null) {
                // 下载地址
                List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
                downloadInfos.add(this.downloadInfo);
                List<UrlInfo> infos = BeanHelper.getBean(IDataService.class).getUrlInfos(downloadInfos);
                // A null or empty list from the service gives null. Only the first element is used
                // when several come back.
                if (infos != null && infos.size() > 0) {
                    urlInfo = infos.get(0);
                    // 加入缓存
                    UrlInfoCache.getInstance().put(urlInfo);
                } else {
                    urlInfo = null;
                }
            }
        }
        return urlInfo;
    }

    /**
     * Prefers the path of a locally downloaded file recorded for this package in InstalledAppList.
     * Otherwise it takes the non-system source dir from PackageUtil. A blank result is what
     * callers treat as "no installed base".
     */
    private static String getInstalledApkPath(DownloadInfo downloadInfo) {
        String saveFile = null;
        DownloadInfo info = InstalledAppList.getInstance().getDownloadInfo(downloadInfo.packageName);
        if (info != null) {
            saveFile = DownloadTools.findLocalPath(info);
        }

        return StringUtils.isBlank(saveFile) ? PackageUtil.getNonSystemSourceDir(downloadInfo.packageName) : saveFile;
    }

    private static final String TAG = "ApkDownload";

    /**
     * Starts as NORMAL_FULL, so downloadEnd skips merging when URL resolution never changes it,
     * for example on the remark URL path.
     */
    private UrlInfo.MergeType mergeType = MergeType.NORMAL_FULL;

    /**
     * Set only in the incremental branches of clearDownloadLog; read by downloadEnd and
     * prepareTempFile.
     */
    private String installedApkPath;

    private void prepareDynamicContent(DownloadInfo downloadInfo, UrlInfo dbUrlInfo, boolean... inc)
            throws FileNotFoundException {
        // When both preset files recorded in dbUrlInfo still exist, they are reused with no
        // request. The incremental case takes incUrl and incSize. The full case takes loccenUrl
        // and the sum of locSize and cenSize, so locSize 1000 and cenSize 200 give a fileSize of
        // 1200. Only the first element of inc is checked; an empty inc means full.
        if (FileIOUtils.isFileExists(dbUrlInfo.getDyncenPath()) && FileIOUtils.isFileExists(dbUrlInfo.getDynlocPath())) {
            // check local presition file
            if (inc.length > 0 && inc[0]) {
                downloadInfo.url = dbUrlInfo.getIncUrl();
                downloadInfo.fileSize = dbUrlInfo.getIncSize();
            } else {
                downloadInfo.url = dbUrlInfo.getLoccenUrl();
                downloadInfo.fileSize = dbUrlInfo.getLocSize() + dbUrlInfo.getCenSize();
            }
        } else {
            DynContentResponse dynContentResponse = (DynContentResponse) BeanHelper.getBean(IDataLoader.class).request(
                    new DynContentData(downloadInfo));

            String url = MDict.getEnvValue("adr.download") + dynContentResponse.getFileid();
            if (dynContentResponse.getFileid().startsWith("http://")) {
                url = dynContentResponse.getFileid();
            }

            if (inc.length > 0 && inc[0]) {
                downloadInfo.url = dbUrlInfo.getIncUrl();
                downloadInfo.fileSize = dbUrlInfo.getIncSize();
            } else {
                // 用预置文件来覆盖
                downloadInfo.url = url;
                downloadInfo.fileSize = dynContentResponse.getCenSize() + dynContentResponse.getLocSize();
            }

            // 清空下载线程
            threads = new DownloadThread[0];

            // The .loc and .cen files are named after the final APK path in the save dir resolved
            // for "-1", so each app and version gets its own preset pair.
            String finalPath = resolveSaveDir("-1").getPath() + File.separator
                    + DownloadTools.buildFileName(this.downloadInfo);
            VLog.debug(TAG, "dyn content url:" + url + ",final path: " + finalPath + "app filesize: "
                    + downloadInfo.fileSize);

            // 5. 文件预置化
            // 保存对应的文件路径
            String locFileName = finalPath.concat(".loc");
            String centFileName = finalPath.concat(".cen");
            dbUrlInfo.setLocSize(dynContentResponse.getLocSize());
            dbUrlInfo.setCenSize(dynContentResponse.getCenSize());
            // The dynloc and dyncen sizes are the lengths of the preset byte arrays written below.
            // They are distinct from locSize and cenSize reported by the response.
            dbUrlInfo.setDynlocSize(dynContentResponse.getDynLoc().length);
            dbUrlInfo.setDyncenSize(dynContentResponse.getDynCen().length);
            dbUrlInfo.setDynlocPath(locFileName);
            dbUrlInfo.setDyncenPath(centFileName);
            dbUrlInfo.setLoccenMd5(dynContentResponse.getMd5());
            dbUrlInfo.setLoccenUrl(url);

            // 保存预置部分
            FileIOUtils.writeBytes(new FileOutputStream(locFileName), dynContentResponse.getDynLoc());
            // Both presets are written before the entry is saved, so a stored entry points at
            // files that existed when it was saved.
            FileIOUtils.writeBytes(new FileOutputStream(centFileName), dynContentResponse.getDynCen());

            // 保存到数据库
            BeanHelper.getBean(DownloadApkSteadyManager.class).saveSteadyEntry(BeanUtils.toApkSteadyEntry(dbUrlInfo));
        }
    }

    /**
     * Works in place on tempFile. It reads a block of urlInfo.getLocSize() bytes with
     * Merger.readBytesFrom, then calls Merger.writeStreams with that size, the .loc stream, those
     * bytes and the .cen stream. It relies on the urlInfo field set by resolveUrl. Deleting both
     * preset files afterwards means a later prepareDynamicContent requests them again.
     */
    @SneakyThrows
    private void waitBriefly() {
        RandomAccessFile file = new RandomAccessFile(tempFile, "rw");

        // 从本地应用获得的前面部分
        byte[] cenBuffer = Merger.readBytesFrom(file, urlInfo.getLocSize());

        VLog.debug(TAG, "cen bytes size:" + cenBuffer.length);
        Merger.writeStreams(file, urlInfo.getLocSize(), new FileInputStream(urlInfo.getDynlocPath()), cenBuffer,
                new FileInputStream(urlInfo.getDyncenPath()));

        FileIOUtils.deleteFile(urlInfo.getDynlocPath());
        FileIOUtils.deleteFile(urlInfo.getDyncenPath());
    }

    /**
     * Keyed by this download's appId and the installed version's versionCode. It is null when the
     * package is not in InstalledAppList, and database exceptions are not caught here.
     */
    private ApkSteadyEntry getCurrentInstalledDynInfo() {
        DownloadInfo info = InstalledAppList.getInstance().getDownloadInfo(downloadInfo.packageName);
        if (info != null) {
            return BeanHelper.getBean(DownloadApkSteadyManager.class).querySteadyEntry(downloadInfo.appId,
                    info.versionCode);
        } else {
            return null;
        }
    }

    @SneakyThrows
    private File prepareTempFile(File installedApkFile) {
        // Needs free space in saveDir of at least the installed APK's length. Otherwise it throws
        // StorageException, which escapes downloadEnd.
        if (ESDUtils.hasFreeSpace(saveDir, installedApkFile.length())) {
            DownloadInfo info = InstalledAppList.getInstance().getDownloadInfo(downloadInfo.packageName);
            String baseName;
            if (info != null) {
                // Sets appId on the returned entry so the copy's name is built with this
                // download's appId. A package with no entry gets the ".installed" suffix instead.
                info.appId = downloadInfo.appId;
                baseName = DownloadTools.buildFileName(info);
            } else {
                baseName = DownloadTools.buildFileName(downloadInfo) + ".installed";
            }
            File copiedApk = new File(saveDir, baseName + ".apk");
            // A failed copy returns null rather than throwing.
            if (!Merger.copyFile(installedApkPath, copiedApk.getAbsolutePath())) {
                return null;
            }

            return copiedApk;
        } else {
            VLog.warn(TAG, "手机磁盘空间不足!");
            throw new StorageException("手机磁盘空间不足!");
        }
    }

    @Override
    public final void downloadEnd() {
        VLog.debug(TAG, "downloadEnd()");

        // 增量更新：文件合并流程
        VLog.debug(TAG, "merge File, merge type: " + mergeType.name() + "," + mergeType.ordinal());
        // NORMAL_FULL needs no merging and goes straight to the base class. The other three types
        // rebuild tempFile from the downloaded part and local data first.
        if (mergeType.compareTo(MergeType.NORMAL_FULL) != 0) {

            try {
                switch (mergeType) {
                    case NORMAL_INC:
                        // 1. 合成临时文件
                        VLog.debug(TAG, "普通增量合并文件, saveFile path: " + saveDir.getPath());
                        // An installed APK under "/mnt/sdcard" is used in place. Any other path is
                        // first copied into saveDir by prepareTempFile.
                        boolean local = installedApkPath.startsWith("/mnt/sdcard");

                        File patchedFile = new File(saveDir, DownloadTools.buildFileName(downloadInfo) + ".patched");

                        File installedFile = new File(installedApkPath);

                        if (!local) {
                            // 合并文件之前, 将本应用复制到保存目录
                            installedFile = prepareTempFile(installedFile);
                        }

                        // The installed base, the downloaded tempFile and the ".patched" target go
                        // to Merger.applyPatch. Afterwards tempFile is pointed at the patched
                        // result, so the base class works on the merged APK.
                        Merger.applyPatch(installedFile, tempFile, patchedFile);
                        // 删除合成临时文件
                        FileIOUtils.deleteFile(installedFile.getPath());

                        // 3. 删除服务端tempFile
                        tempFile.delete();

                        // 4. 新的临时文件替换老的临时文件
                        tempFile = patchedFile;

                        break;
                    case DYNAMIC_FULL:
                        VLog.debug(TAG, "动态全量合并文件");
                        // 第一步 合并文件
                        waitBriefly();

                        break;
                    case DYNAMIC_INC:
                        VLog.debug(TAG, "动态增量合并文件");

                        // 普通增量合并
                        // 1. 合成临时文件
                        boolean needsCopy = !installedApkPath.startsWith("/mnt/sdcard");

                        File dynPatchedFile = new File(saveDir, DownloadTools.buildFileName(downloadInfo) + ".patched");

                        File dynInstalledFile = new File(installedApkPath);

                        if (needsCopy) {
                            // 合并文件之前, 将本应用复制到保存目录
                            dynInstalledFile = prepareTempFile(dynInstalledFile);
                        }

                        // 重新修复好本地存蓄的App
                        ApkSteadyEntry installedDynInfo = getCurrentInstalledDynInfo();
                        // Uses the sizes from the steady entry of the installed version, not from
                        // the new urlInfo. clearDownloadLog chose DYNAMIC_INC only when that entry
                        // existed with a positive locSize.
                        Merger.rewriteCentralDir(dynInstalledFile, installedDynInfo.getLocSize(),
                                installedDynInfo.getCenSize(), installedDynInfo.getDynlocSize());

                        Merger.applyPatch(dynInstalledFile, tempFile, dynPatchedFile);
                        VLog.debug(TAG, "patchedFile length " + dynPatchedFile.length());
                        // 删除合成临时文件
                        FileIOUtils.deleteFile(dynInstalledFile.getPath());

                        // 3. 删除服务端tempFile
                        tempFile.delete();

                        // 4. 新的临时文件替换老的临时文件
                        tempFile = dynPatchedFile;

                        // 动态增量合并
                        waitBriefly();
                        // Order matters here: rewrite the base, apply the patch, swap tempFile,
                        // then splice the presets into the new tempFile with waitBriefly.
                        break;
                    default:
                        break;
                }

                // Reported only after the merge succeeded, with the merge type's ordinal as the
                // reserve value.
                new Logger(16).setActionPath(downloadInfo.getCondition().mLastPath).setId(downloadInfo.appId)
                        .setVerCode(downloadInfo.versionCode).setReserve(mergeType.ordinal()).report();
            } catch (Exception e) {
                // Rethrowing skips the logger and super.downloadEnd, so a failed merge never
                // reaches the base completion step.
                throw e;
            }
        }
        // Runs for every merge type, including NORMAL_FULL, and sees the replaced tempFile when a
        // merge took place.
        super.downloadEnd();
    }

    // 下载请求的协议
    @Override
    @SneakyThrows
    protected final HttpResponse requestBlock(int start, int end) {
        // A plain download sends a ranged GET for start to end on downloadInfo.url. An open-URL
        // download builds a DownloadData for the same range and sends it to a URL derived from the
        // env value "adr.protocol".
        HttpResponse httpResponse = null;
        // 普通的下载请求
        if (!isOpenUrl) {
            // 普通直接请求
            VLog.debug(TAG, "正在下载普通应用..start=" + start + ",end=" + end + ",downloadUrl" + downloadInfo.url);
            IHttpService httpService = BeanHelper.getBean(IHttpService.class);
            httpResponse = httpService.execute(downloadInfo.url, new Get(start, end));
        } else {
            // 以协议的方式进行下载
            String adrProtocol = MDict.getEnvValue("adr.protocol");
            if (isOpenUrl) {
                // 应用自身下载
                DownloadData downloadData = new DownloadData(downloadInfo, true, start, end);
                IHttpService httpService = BeanHelper.getBean(IHttpService.class);
                httpResponse = httpService.execute(downloadData.buildUrl(adrProtocol), downloadData.getRequestBean());
            } else {
                DownloadData downloadData = new DownloadData(downloadInfo, downloadInfo.url, start, end);
                IHttpService httpService = BeanHelper.getBean(IHttpService.class);
                httpResponse = httpService.execute(downloadData.buildUrl(adrProtocol), downloadData.getRequestBean());
            }
        }
        return httpResponse;
    }
}
