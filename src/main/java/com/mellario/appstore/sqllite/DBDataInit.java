/*
 * Builds the store's in-memory app lists at startup from the device's installed packages and the
 * download database. initData first clears the download, installed, check-update and update list
 * singletons. It then takes one of two paths inside a single SQLite transaction. On first run it
 * scans installed packages, filters them and records each one as an installed entry in the lists
 * and the DB. Otherwise it reloads stored download tasks, normalizes their states, attaches push
 * settings, and then calls syncInstalledPackages to reconcile the lists and DB with what is
 * actually installed. The outcome is reported once through OnDBDataLoadedListener.
 */
package com.mellario.appstore.sqllite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.BeanUtils;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CheckUpdateAppList;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  DB数据初始化
 * 
 */
public final class DBDataInit
{

    /**
     * Matched with contains, not startsWith, so a prefix anywhere in a package name excludes it.
     * isAllowedPackage exempts "com.android.vending" by exact name.
     */
    private static final String[] excludedPackagePrefixes = { "com.android",
            "com.google.android", "com.google", "com.mediatek",
            "brandedServiceLink", "com.qualcomm", "com.qrd", "com.broadcom",
            "com.cooliris.media", "com.mellario.suit", "com.miui" };

    /**
     * Label keywords matched anywhere in an app's label by isUserVisibleLabel; any hit hides the
     * app from the first-run scan.
     */
    private static final String[] excludedLabelKeywords = { "通讯录", "信息", "拨号器",
            "启动器", "计算器", "安装器", "时钟", "图库" };

    DatabaseManager sqlite = null;

    DownloadAppManager downloadAppManager = null;

    DownloadLogManager downloadLogManager = null;

    DownloadPushAppManager downloadPushAppManager = null;

    Context context = null;

    /**
     * Copy of the "init" install preference, read once at construction. DatabaseManager writes
     * false there when it first creates the tables, which sends initData down the first-run
     * branch.
     */
    boolean initialized = true;

    /**
     * Snapshot of every ignore-update preference keyed by package name. Values are cast to Integer
     * when applied, so each must be stored as an int.
     */
    Map<String, ?> ignoreVersions = null;

    /**
     * 构造注入DB管理对象
     */
    public DBDataInit()
    {
        // All collaborators are resolved here, so StoreInfo and BeanHelper must be ready before
        // this object is built.
        this.context = StoreInfo.getContext();

        this.sqlite = BeanHelper.getBean(DatabaseManager.class);
        this.downloadAppManager = BeanHelper
                .getBean(DownloadAppManager.class);

        this.downloadLogManager = BeanHelper
                .getBean(DownloadLogManager.class);
        this.downloadPushAppManager = BeanHelper
                .getBean(DownloadPushAppManager.class);
        this.initialized = Sharedp.getInstallPreferences(context).getBoolean(
                "init", false);
        this.ignoreVersions = Sharedp.getIgnoreUpdatePreferences(context).getAll();
    }

    /**
     * initData
     * 
     * @param listener
     *            OnDBDataLoadedListener
     */
    public final synchronized void initData(OnDBDataLoadedListener listener)
    {
        // Start time for the duration logged in the finally block.
        long t = System.currentTimeMillis();
        // Stays true only while nothing has failed; it decides between the false callback in the
        // error paths and the true callback at the end.
        boolean loaded = true;
        // 首次运行时根据已安装应用初始化数据,否则从DB加载下载任务并同步已安装应用
        DownloadAppList.getInstance().clearItems();
        DownloadAppList.getInstance().clearSilentPush();
        InstalledAppList.getInstance().clearItems();
        CheckUpdateAppList.getInstance().clearItems();
        UpdateAppList.getInstance().clearItems();
        try
        {
            // Every DB write below, including those made by syncInstalledPackages, is committed
            // only if setTransactionSuccessful is reached; any exception rolls them all back.
            sqlite.getSQLite().beginTransaction();

            // 首次运行
            if (!initialized)
            {
                VLog.info("DB_DATA_INIT", "首次初始化DB,并初始化数据..");
                Context context = this.context;
                Map<String, ?> ignoreVersions = this.ignoreVersions;
                PackageManager packageManager = context.getPackageManager();
                List<PackageInfo> installedPackages = packageManager
                        .getInstalledPackages(0);
                if (installedPackages != null)
                {
                    for (PackageInfo app : installedPackages)
                    {
                        // All four tests must pass. For example, "com.android.vending" with a
                        // plain label under /data/app passes, while any package whose sourceDir
                        // contains /system/framework is skipped.
                        if (app != null
                                && isUserVisibleLabel(app.applicationInfo
                                        .loadLabel(packageManager).toString())
                                && isAllowedPackage(app.packageName)
                                && !app.applicationInfo.sourceDir
                                        .contains("/system/framework"))
                        {
                            DownloadAppEntry appinfo = new DownloadAppEntry();
                            // The APK file length is narrowed to int; a missing or unreadable file
                            // gives 0, and the entry is dropped below.
                            appinfo.setAppSize((int) new File(
                                    app.applicationInfo.sourceDir).length());
                            // 文件大小为0,则判定为无效APP
                            if (appinfo.getAppSize() > 0)
                            {
                                // Appid -1 with state 6 marks a locally installed entry, and the
                                // reload branch recognizes stored rows by exactly these values.
                                appinfo.setAppid(-1);
                                appinfo.setAppName(app.applicationInfo
                                        .loadLabel(packageManager).toString());
                                appinfo.setVersionName(app.versionName);
                                appinfo.setVersionCode(app.versionCode);
                                appinfo.setPackageName(app.packageName);
                                appinfo.setState(6);
                                appinfo.setItemType(1);
                                if (ignoreVersions != null)
                                {
                                    Object v = ignoreVersions.get(appinfo
                                            .getPackageName());
                                    if (v != null)
                                    {
                                        // Stores the version the user chose to skip, so the update
                                        // check can ignore that release.
                                        appinfo.setIgnoreVersionCode((Integer) v);
                                    }
                                }
                                // 非系统APP
                                if (!app.applicationInfo.sourceDir
                                        .contains("/system/")
                                        && !app.packageName
                                                .equals("com.mellario.suit"))
                                {
                                    // System-path apps and "com.mellario.suit" stay out of the
                                    // installed list. System apps still go to the update check and
                                    // the DB below.
                                    addToInstalledList(appinfo);
                                }
                                // Every app that passes the filter except the store suite package
                                // reaches the update check and the DB, system apps included.
                                if (!app.packageName.equals("com.mellario.suit"))
                                {
                                    addToCheckUpdateList(appinfo);
                                    downloadAppManager.insertApp(appinfo);
                                }
                            }
                        }
                    }
                }
                // Setting "init" to true makes the next construction take the reload branch.
                // commit writes the preference synchronously.
                SharedPreferences.Editor editor = Sharedp.getInstallPreferences(
                        this.context).edit();
                editor.putBoolean("init", true);
                editor.commit();
            } else
            {

                VLog.info("DB_DATA_INIT", "非新安装,正在获取DB中的数据..");
                // Reload path: each stored row is either an installed record or a download task.
                List<DownloadAppEntry> applist = downloadAppManager
                        .getAll();
                if (applist != null)
                {
                    for (DownloadAppEntry app : applist)
                    {
                        // Narrowed to byte because isSupportedType and sumDownLength take the type
                        // in that form.
                        byte itemType = (byte) app.getItemType();
                        // Installed records go straight back into the installed and check-update
                        // lists and skip all download-task handling.
                        if (AppUtil.isSupportedType(itemType)
                                && (app.getAppid() == -1 || app.getState() == 6))
                        {
                            addToCheckUpdateList(app);
                            addToInstalledList(app);
                            continue;
                        }
                        int state = app.getState();
                        int hasDownLoadSize = 0;
                        // Progress is summed only for the states that the switch turns into
                        // paused. Every other state keeps progress at 0.
                        if (state == 0 || state == 2 || state == 3
                                || state == -1)
                        {
                            // 非空闲、安装、已安装,则需查询下载日志
                            hasDownLoadSize = downloadLogManager.sumDownLength(
                                    app.getAppid(), itemType);
                        }
                        // The entry becomes a DownloadInfo task; the switch then rewrites its
                        // state so that nothing resumes as running after a restart.
                        DownloadInfo downloadInfo = BeanUtils
                                .toDownloadInfo(app);
                        int infoState = downloadInfo.getState();
                        switch (infoState)
                        {
                            // 未完成的下载改为暂停状态
                            case -1:
                            case 0:
                            case 2:
                            case 3:
                                downloadInfo.setState(2);
                                // 设置当前进度
                                downloadInfo.progress = hasDownLoadSize;
                                break;
                            // 安装中
                            case 1:
                                downloadInfo.autoInstall = true;
                                break;
                            // 已下载
                            case 4:
                            case 10:
                                downloadInfo.setState(4);
                                break;
                            default:
                                break;
                        }
                        // 本应用自身的安装包,版本不高于当前版本时跳过
                        if (infoState == 4
                                && downloadInfo.packageName.equals(StoreInfo
                                        .getPackageName()))
                        {
                            if (downloadInfo.versionCode < StoreInfo
                                    .getVersionCode())
                            {
                                continue;
                            } else if (downloadInfo.versionCode == StoreInfo
                                    .getVersionCode())
                            {
                                // At equal versionCode, an open-market build compares
                                // MarketInfo.defineVer with the running defineVer. It keeps the
                                // task only when the stored value is higher; other builds always
                                // drop it.
                                if (StoreInfo.isOpenMarket())
                                {
                                    try
                                    {
                                        // Refreshes the size from the file on disk. Any error is
                                        // ignored and leaves fileSize as it was.
                                        downloadInfo.fileSize = (int) new File(
                                                downloadInfo.filePath).length();
                                    } catch (Exception e)
                                    {
                                    }
                                    downloadInfo.extraIntTwo = MarketInfo.defineVer;
                                    if (downloadInfo.extraIntTwo <= StoreInfo
                                            .getDefineVer())
                                    {
                                        continue;
                                    }
                                } else
                                {
                                    continue;
                                }
                            }
                        }
                        VLog.info("SkyPush", " DownloadAppEntry222");
                        // Looks up the push record stored for this appId, if any.
                        DownloadAppPushEntry downloadAppPushEntry = downloadPushAppManager
                                .getPushEntry(downloadInfo.appId);
                        if (downloadAppPushEntry != null)
                        {
                            VLog.info("SkyPush", " find the data");
                            // Push settings are copied only when the returned record's appid
                            // matches; a mismatch is only logged and the task is added without
                            // them.
                            if (downloadInfo.appId == (downloadAppPushEntry
                                    .getAppid()))
                            {// appid
                                // Marks the task as silent push and copies the stored push flag,
                                // install level, remind count and remind show time onto it.
                                downloadInfo.silentPush = true;
                                downloadInfo.fromPush = downloadAppPushEntry
                                        .isSilentPush();
                                downloadInfo.installLevel = downloadAppPushEntry
                                        .getInstallLevel();
                                downloadInfo.mode = downloadAppPushEntry
                                        .getRemindTimes();
                                downloadInfo.extraTime = downloadAppPushEntry
                                        .getRemindShowTime();
                            } else
                            {
                                VLog.info("SkyPush", " Db Error");
                            }
                        }
                        // Every task not skipped above joins the download list.
                        DownloadAppList.getInstance().addDownloadInfo(
                                downloadInfo, false);
                    }
                }
                // Must run after the tasks are loaded, because it removes tasks whose package and
                // version are now installed.
                syncInstalledPackages(this.context, this.ignoreVersions);
            }
            // Marks the transaction for commit; endTransaction in the finally block performs the
            // commit or rollback.
            sqlite.getSQLite().setTransactionSuccessful();
        } catch (Exception e)
        {
            VLog.error("DB_DATA_INIT", "初始化DB数据发生错误!", e);
            (new String[1])[0] = "异常";
            // Failure is reported here, and the success call at the end is skipped.
            loaded = false;
            listener.onDataLoaded(false);
        } finally
        {
            try
            {
                // A failure here also rolls back, even if the load itself succeeded.
                sqlite.getSQLite().endTransaction();
            } catch (Exception e)
            {
                VLog.error("DB_DATA_INIT", "初始化DB数据发生错误,提交事务时异常!", e);

                (new String[1])[0] = "事务异常";
                // Sends false only if the catch block has not already sent it, so the listener is
                // never told twice.
                if (loaded)
                {
                    listener.onDataLoaded(false);
                }
                loaded = false;
            }
            // Logs the elapsed time whether or not loading succeeded.
            VLog.info("DB", "初始化DB数据耗时:" + (System.currentTimeMillis() - t)
                    + " ms");
        }
        // Runs only when loading and ending the transaction both succeeded.
        if (loaded)
        {
            listener.onDataLoaded(true);
        }
    }

    /**
     * syncInstalledPackages
     * 
     * @param context
     *            context
     * @param ignoreVersions
     *            Map<String, ?>
     */
    private void syncInstalledPackages(Context context,
            Map<String, ?> ignoreVersions)
    {
        // Walks every installed package, fixing the download list, the installed list, the
        // check-update list and the DB. It then drops rows for packages that are no longer
        // installed.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> applist = packageManager.getInstalledPackages(0);
        Map<String, PackageInfo> infos = new HashMap<String, PackageInfo>();
        for (PackageInfo app : applist)
        {
            String packageName = app.packageName;
            int versionCode = app.versionCode;

            // 系统APP从已安装列表中删除,否则从下载列表中移除该版本的任务
            if (app.applicationInfo.sourceDir.contains("/system/")
                    || app.packageName.equals("com.mellario.suit"))
            {
                // System-path apps and the suite package never stay in the installed list, even if
                // an earlier run put them there.
                removeFromInstalledList(packageName);
            } else
            {
                // A task for exactly the installed package and versionCode is finished, so it is
                // removed; tasks for other versions stay.
                DownloadAppList.getInstance().removeByPackageAndVersion(
                        packageName, versionCode);
            }

            // 缓存检测结果
            infos.put(packageName, app);
            // 已安装列表中的版本较旧时移除旧记录,版本不低于当前时跳过
            DownloadInfo ins = InstalledAppList.getInstance().getDownloadInfo(
                    packageName);
            // An existing installed-list entry for this package, converted back to a DB entry so
            // its version can be compared.
            DownloadAppEntry insEntry = ins != null ? BeanUtils
                    .toDownloadAppEntry(ins) : null;
            if (insEntry != null)
            {
                // If the list holds version 5 and the device has 6, the old DB row and list entry
                // are removed and rebuilt below. If the list already holds 6, nothing is
                // rewritten.
                if (insEntry.getVersionCode() < versionCode)
                {
                    downloadAppManager.removeByVersion(
                            insEntry.getPackageName(), insEntry.getVersionName(),
                            insEntry.getVersionCode());
                    String pkg = insEntry.getPackageName();
                    int vc = insEntry.getVersionCode();
                    InstalledAppList.getInstance().removeByPackageAndVersion(
                            pkg, vc);
                } else
                {
                    // A listed version equal to or newer than the installed one needs no change.
                    continue;
                }
            }
            DownloadAppEntry appinfo = new DownloadAppEntry();
            // The size test mirrors the first-run scan: a zero-length APK file means the package
            // is skipped.
            File file = new File(app.applicationInfo.sourceDir);

            // 文件大小
            appinfo.setAppSize((int) file.length());
            // 文件大小为0,则判定为无效APP
            if (appinfo.getAppSize() > 0)
            {
                // Same installed-entry markers as in the first-run scan: appid -1 and state 6.
                appinfo.setAppid(-1);
                appinfo.setAppName(app.applicationInfo.loadLabel(packageManager)
                        .toString());
                appinfo.setVersionName(app.versionName);
                appinfo.setVersionCode(app.versionCode);
                appinfo.setPackageName(app.packageName);
                appinfo.setState(6);
                if (ignoreVersions != null)
                {
                    Object v = ignoreVersions.get(appinfo.getPackageName());
                    if (v != null)
                    {
                        appinfo.setIgnoreVersionCode((Integer) v);
                    }
                }
                // 非系统APP
                if (!app.applicationInfo.sourceDir.contains("/system/")
                        && !app.packageName.equals("com.mellario.suit"))
                {
                    addToInstalledList(appinfo);
                }
                // Here one test is enough, allowed package OR visible label, and there is no
                // /system/framework check, whereas the first-run scan requires both tests to pass.
                boolean allowed = isAllowedPackage(app.packageName);
                if (allowed
                        || isUserVisibleLabel(app.applicationInfo.loadLabel(
                                packageManager).toString()))
                {
                    addToCheckUpdateList(appinfo);
                    downloadAppManager.saveApp(appinfo);
                }
            }
        }
        // 移除已卸载的APP
        List<String> removedPackages = findRemovedPackages(infos);
        // Packages still in the installed list but absent from the device are treated as
        // uninstalled; they are removed from the list and their rows are deleted by package name.
        for (String pkg : removedPackages)
        {
            removeFromInstalledList(pkg);
            downloadAppManager.deleteByPackageName(pkg);
        }
    }

    /**
     * 添加到安装列表
     * 
     * @param appinfo
     *            信息
     */
    private static void addToInstalledList(DownloadAppEntry appinfo)
    {
        // Converts the DB entry into the DownloadInfo form that the list holds.
        InstalledAppList.getInstance().addApp(BeanUtils.toDownloadInfo(appinfo),
                false);
    }

    /**
     * 从安装列表中移除应用
     * 
     * @param packageName
     *            应用包名
     */
    private static void removeFromInstalledList(String packageName)
    {
        InstalledAppList.getInstance().removeByPackage(packageName);
    }

    /**
     * 寻找已经移除的包名
     * 
     * @param infos
     *            安装列表
     * @return 包名列表
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static List<String> findRemovedPackages(Map<String, PackageInfo> infos)
    {
        // The list is read raw and each element is cast to DownloadInfo, so any other element type
        // would throw ClassCastException.
        List apps = InstalledAppList.getInstance().getData();
        List<String> packages = new ArrayList<String>();
        for (BaseItemModel app : (List<BaseItemModel>) apps)
        {
            String packageName = ((DownloadInfo) app).packageName;
            // infos holds every package seen in this pass, so a package missing from it is no
            // longer on the device.
            if (!infos.containsKey(packageName))
            {
                packages.add(packageName);
            }
        }
        return packages;
    }

    /**
     * 添加到检查更新列表
     * 
     * @param appinfo
     *            信息
     */
    private static void addToCheckUpdateList(DownloadAppEntry appinfo)
    {
        // The entry is converted to a DownloadInfo before being merged into the check-update list.
        CheckUpdateAppList.getInstance().mergeDownloadInfo(
                BeanUtils.toDownloadInfo(appinfo));
    }

    /**
     * 判断用户可见
     * 
     * @param label
     *            标签
     * @return 是否可见
     */
    private static boolean isUserVisibleLabel(String label)
    {
        // Returns false at the first keyword found. A label containing none of them, including an
        // empty label, counts as visible.
        for (int i = 0; i < excludedLabelKeywords.length; i++)
        {
            if (label.contains(excludedLabelKeywords[i]))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为允许的包名
     * 
     * @param packages
     *            包名
     * @return boolean
     */
    private static boolean isAllowedPackage(String packages)
    {
        // "com.android.vending" contains the first prefix, but the exact-name exemption lets the
        // loop go on, and it returns true. "com.qrd.x" returns false.
        for (int i = 0; i < excludedPackagePrefixes.length; i++)
        {

            if (packages.contains(excludedPackagePrefixes[i])
                    && !packages.equals("com.android.vending"))
            {
                return false;
            }
        }
        return true;
    }
}
