/*
 * Rebuilds the in-memory download, installed and check-update lists from the database and from the
 * device's installed packages. The constructor resolves the database and download managers by bean
 * name and reads the first-run flag and the ignored-version map from preferences. load clears four
 * lists, including UpdateAppList, which nothing here refills. Then, inside one database
 * transaction, it either scans installed packages on a first run or replays the stored download
 * records and reconciles them with what is installed. load is synchronized, does all its work on
 * the calling thread and finally tells the listener whether it succeeded.
 */
package com.mellario.appstore.plugin.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CheckUpdateAppList;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.plugin.BeanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首次未初始化数据或初始化失败情况下,进行DB数据初始化.
 */
public final class DBDataInit
{

    /** 屏蔽扫描的包名规则. */
    private static final String[] excludedPackagePrefixes =
    { "com.android", "com.google.android", "com.google", "com.mediatek", "brandedServiceLink",
            "com.qualcomm", "com.qrd", "com.broadcom", "com.cooliris.media", "com.mellario.suit",
            "com.miui" };

    /** 屏蔽的扫描应用名关键字. */
    private static final String[] excludedLabels =
    { "通讯录", "信息", "拨号器", "启动器", "计算器", "安装器", "时钟", "图库" };

    /**
     * Resolved by name from the application bean context in the constructor; load uses it only to
     * begin, mark and end the transaction that wraps its work.
     */
    DatabaseManager sqlite = null;
    /**
     * Supplies every stored record in load, and inserts, saves or deletes package rows during both
     * scans.
     */
    DownloadAppManager downloadAppManager = null;
    /**
     * Supplies the downloaded length for records that are resumed as paused in load.
     */
    DownloadLogManager downloadLogManager = null;
    Context context = null;
    /** 是否初始化过. */
    boolean initialized = true;
    /** 忽略更新的版本号, key为包名. */
    Map<String, ?> prefsSnapshot = null;

    public DBDataInit()
    {
        context = StoreInfo.getContext();
        sqlite = (DatabaseManager) StoreApplication.getBeanContext().getBean("sqlite");
        downloadAppManager =
                (DownloadAppManager) StoreApplication.getBeanContext().getBean("downloadAppManager");
        downloadLogManager =
                (DownloadLogManager) StoreApplication.getBeanContext().getBean("downloadLogManager");
        // A missing "init" flag reads as false, so a fresh install takes the first-run scan in
        // load; this replaces the field's initial true.
        initialized = Sharedp.getInitPreferences(context).getBoolean("init", false);
        // Read once here and shared by load and both scans; each value is cast to Integer, so a
        // non-Integer value stored under a package name throws ClassCastException inside load's
        // try and makes load report false.
        prefsSnapshot = Sharedp.getIgnoreVersionPreferences(context).getAll();
    }

    /**
     * 数据加载,建议线程外执行. 逻辑说明:
     * 
     * 1. 首次安装则将当前机器所有安装应用获取并作为"安装应用更新列表"; 非首次安装则直接提取DB作为"安装应用更新列表".
     * 
     * 2. 从DB读取所有 "DownloadApp"已保存的记录, 设置下载列表的状态和下载长度.
     * 
     * 3. DB数据和实际安装应用比较, 有升级的更新记录, 已卸载的移除.
     */
    public final synchronized void load(OnDBDataLoadedListener listener)
    {
        // Start time in milliseconds; finally turns it into the elapsed time for the log.
        long execTime = System.currentTimeMillis();
        boolean loaded = true;

        // These are cleared before the try, so a failure part-way leaves the lists holding only
        // what was added before the exception.
        DownloadAppList.getInstance().clear();
        InstalledAppList.getInstance().clear();
        CheckUpdateAppList.getInstance().clear();
        UpdateAppList.getInstance().clear();

        try
        {
            // All database writes below run in this transaction; they are kept only if
            // setTransactionSuccessful is reached before endTransaction runs in finally.
            sqlite.getSQLite().beginTransaction();

            if (!initialized)
            {
                VLog.info("DB_DATA_INIT", "首次初始化DB,并初始化数据..");

                loadInstalledPackages(context, prefsSnapshot);

                // The flag is written only after loadInstalledPackages returns, so a scan that
                // throws leaves init false and the next load repeats the first run. This
                // preference write is not part of the database transaction.
                SharedPreferences.Editor editor = Sharedp.getInitPreferences(context).edit();
                editor.putBoolean("init", true); // 表示第一次初始化OK了
                editor.commit();
                initialized = true;
            }
            else
            {
                VLog.info("DB_DATA_INIT", "非新安装,正在获取DB中的数据..");

                // 1. 将DB中的应用清单添加到下载列表中.
                List<DownloadAppEntry> apps = downloadAppManager.getAll();
                if (apps != null)
                {
                    for (DownloadAppEntry ele : apps)
                    {
                        byte type = (byte) ele.getItemType();
                        if (AppUtil.isAppType(type))
                        {
                            // appid -1 and state 6 are exactly what both scans put on
                            // installed-package rows; app-type rows like these go to the
                            // check-update and installed lists and never to the download list.
                            if (ele.getAppid() == -1 || ele.getState() == 6)
                            {
                                addCheckUpdateApp(ele);
                                addInstalledApp(ele);
                                continue;
                            }
                        }

                        // States 0, 2, 3 and -1 fetch the logged downloaded length, because the
                        // switch below turns all of them into state 2 with that length; other
                        // states skip the log lookup.
                        int state = ele.getState();

                        // 2. 下载列表清单设置状态和下载长度.
                        boolean needLen =
                                (state == 0) || (state == 2)
                                        || (state == 3)
                                        || (state == -1);

                        int downloaded = 0;
                        if (needLen)
                        {
                            downloaded =
                                    downloadLogManager.getDownloadedLength(ele.getAppid(), type);
                        }
                        DownloadInfo item = BeanUtils.toDownloadInfo(ele);
                        
                        // dbState keeps the state as read. For example, a row read as state 3 with
                        // a logged length of 5000 becomes state 2 with downloadedSize 5000. State
                        // 1 keeps its state and is marked waiting, and any state not listed is
                        // left as read.
                        int dbState = item.getState();
                        // 10 -> 4
                        switch (dbState)
                        {
                            case -1:
                            case 0:
                            case 2:
                            case 3:
                                item.setState(2);
                                item.downloadedSize = downloaded;
                                break;
                            case 1:
                                item.waiting = true;
                                break;
                            case 4:
                            case 10:
                                item.setState(4);
                                break;
                        }

                        // 3. 商店自身的安装包: 版本低于当前版本时不加入下载列表
                        if (dbState == 4
                                && item.packageName.equals(StoreInfo.getPackageName()))
                        {
                            // This filter sees only rows read as state 4, because a row read as 10
                            // has dbState 10 even though it was just set to 4. For the store's own
                            // package, an older version is dropped and a newer one is listed.
                            if (item.versionCode < StoreInfo.getVersionCode())
                            {
                                continue;
                            }

                            if (item.versionCode == StoreInfo.getVersionCode())
                            {
                                // 不支持开放秒市
                                if (!StoreInfo.isOpenMarket())
                                {
                                    // A version equal to the running store is kept only when the
                                    // open market is supported.
                                    continue;
                                }

                                // 重新读取安装包的实际大小
                                try
                                {
                                    // The size is reread from the file at item.path; a missing
                                    // file gives File.length() 0, and an exception leaves appSize
                                    // as it was.
                                    item.appSize = (int) new File(item.path).length();
                                }
                                catch (Exception e)
                                {
                                    // ignore
                                }
                                item.defineVer = MarketInfo.defineVer;
                                // The entry is listed only if MarketInfo.defineVer is strictly
                                // greater than the running value; for example, 5 against 4 is
                                // listed, while 4 against 4 is dropped.
                                if (item.defineVer <= StoreInfo.getDefineVer())
                                {
                                    continue;
                                }
                            }
                        }

                        DownloadAppList.getInstance().addItem(item);
                    }
                }

                // DB中的数据和安装列表比较. 存在的判断有无升级,不存在的删除.
                syncInstalledPackages(context, prefsSnapshot);
            }

            sqlite.getSQLite().setTransactionSuccessful();
        }
        catch (Exception e)
        {
            VLog.error("DB_DATA_INIT", "初始化DB数据发生错误!", e);
            // On failure the listener is told false once, after finally.
            loaded = false;
        }
        finally
        {
            try
            {
                // This runs on both the success and failure paths, so the transaction is always
                // closed; if it was not marked successful, its writes are rolled back.
                sqlite.getSQLite().endTransaction();
            }
            catch (Exception e)
            {
                VLog.error("DB_DATA_INIT", "初始化DB数据发生错误,提交事务时异常!", e);
                // Failures here also report false.
                loaded = false;
            }

            execTime = System.currentTimeMillis() - execTime;
            VLog.info("DB", "初始化DB数据耗时:" + execTime + " ms");
        }

        // listener must not be null; it receives true only if neither the work nor endTransaction
        // threw.
        listener.onDataLoaded(loaded);
        return;
    }

    /**
     * 第一次安装应用,初始化数据库数据.
     */
    private void loadInstalledPackages(Context context, Map<String, ?> resultMap)
    {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> appList = pm.getInstalledPackages(0);
        if (appList != null)
        {
            for (PackageInfo info : appList)
            {
                if (info == null)
                {
                    continue;
                }

                // The filters apply in order: label keyword, package-name substring, then
                // framework path. A package dropped by any of them gets no row at all.
                String label = info.applicationInfo.loadLabel(pm).toString();

                if (!isNotExcludedLabel(label))
                {
                    continue;
                }

                if (!isAllowedPackage(info.packageName))
                {
                    continue;
                }

                // Only paths under /system/framework are skipped here; other /system/ apps still
                // get a database row and a check-update entry, but they are not added to the
                // installed list.
                if (info.applicationInfo.sourceDir.contains("/system/framework"))
                {
                    continue;
                }

                DownloadAppEntry entry = new DownloadAppEntry();
                // The file length is cast to int; a missing APK gives 0, which the check below
                // skips.
                entry.setAppSize((int) new File(info.applicationInfo.sourceDir).length());
                if (entry.getAppSize() <= 0)
                {
                    continue;
                }

                // appid -1 and state 6 are the values load matches on later runs to treat this row
                // as an installed package.
                entry.setAppid(-1);
                entry.setAppName(info.applicationInfo.loadLabel(pm).toString());
                entry.setVersionName(info.versionName);
                entry.setVersionCode(info.versionCode);
                entry.setPackageName(info.packageName);
                entry.setState(6);
                entry.setItemType(1);

                if (resultMap != null)
                {
                    final Object value = resultMap.get(entry.getPackageName());
                    if (value != null)
                    {
                        entry.setIgnoreVersionCode((Integer) value);
                    }
                }

                // 判断是否是系统应用
                if (!info.applicationInfo.sourceDir.contains("/system/")
                        && !info.packageName.equals("com.mellario.suit"))
                {
                    // 非系统应用 -> 安装列表
                    addInstalledApp(entry);
                }

                // Every package that passed the filters is inserted here, system apps included.
                if (!info.packageName.equals("com.mellario.suit"))
                {
                    addCheckUpdateApp(entry);
                    downloadAppManager.insertEntry(entry);
                }
            }
        }
    }

    /**
     * 同步已安装应用. 安装应用列表中, 实际安装应用中有,DB中没有的.
     * 
     * @param context Context
     * @param ignoreVersionMap map
     */
    private void syncInstalledPackages(Context context, Map<String, ?> ignoreVersionMap)
    {
        // Unlike the first-run scan, no label, prefix or framework filter runs before a record is
        // built; those tests only decide the check-update entry and the save below.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> appList = pm.getInstalledPackages(0);
        Map<String, PackageInfo> verMap = new HashMap<String, PackageInfo>();

        // 未在 安装应用列表中的应用,从dbInfo中进行添加,或更新.
        for (PackageInfo ele : appList)
        {
            String packageName = ele.packageName;
            int versionCode = ele.versionCode;

            // 排除系统应用
            if (ele.applicationInfo.sourceDir.contains("/system/")
                    || ele.packageName.equals("com.mellario.suit"))
            {
                // System packages and com.mellario.suit are taken out of the installed list, which
                // also removes any state-6 rows load just added for them; they still go into
                // verMap.
                removeInstalledApp(packageName);
            }

            // verMap holds every package on the device, so findUninstalledPackages drops only
            // names the package manager no longer reports.
            verMap.put(packageName, ele);

            // 判断应用是否在DB应用信息列表中(根据包匹配).
            DownloadAppEntry oldInfo = null;

            DownloadInfo info = InstalledAppList.getInstance().findByPackage(packageName);
            if (info != null)
            {
                oldInfo = BeanUtils.toAppEntry(info);
            }

            if (oldInfo != null)
            {
                // A higher installed version replaces the stored one: its database row and
                // installed-list entry are removed, and a new record is built below. The same or a
                // lower version skips the package. For example, stored 10 with installed 12 is
                // rebuilt, while stored 12 with installed 12 is skipped.
                if (oldInfo.getVersionCode() < versionCode)
                {
                    downloadAppManager.deleteVersion(oldInfo.getPackageName(),
                                                     oldInfo.getVersionName(),
                                                     oldInfo.getVersionCode());
                    InstalledAppList.getInstance().removeByVersion(oldInfo.getPackageName(),
                                                     oldInfo.getVersionCode());
                }
                else
                {
                    continue;
                }
            }

            // Unlike the first-run scan, this code never sets itemType on these records.
            DownloadAppEntry entry = new DownloadAppEntry();
            entry.setAppSize((int) new File(ele.applicationInfo.sourceDir).length());

            // 错误条目
            if (entry.getAppSize() <= 0)
            {
                continue;
            }
            entry.setAppid(-1);
            entry.setAppName(ele.applicationInfo.loadLabel(pm).toString());
            entry.setVersionName(ele.versionName);
            entry.setVersionCode(ele.versionCode);
            entry.setPackageName(ele.packageName);
            entry.setState(6);

            if (ignoreVersionMap != null)
            {
                Object value = ignoreVersionMap.get(entry.getPackageName());
                if (value != null)
                {
                    entry.setIgnoreVersionCode((Integer) value);
                }
            }

            // 判断是否是系统应用
            if (!ele.applicationInfo.sourceDir.contains("/system/")
                    && !ele.packageName.equals("com.mellario.suit"))
            {
                addInstalledApp(entry);
            }

            // Passing either test is enough; for example, a package named com.google.x whose label
            // has no excluded keyword is still saved and added to the check-update list.
            if (isAllowedPackage(packageName) || isNotExcludedLabel(ele.applicationInfo.loadLabel(pm).toString()))
            {
                addCheckUpdateApp(entry);
                downloadAppManager.saveEntry(entry);
            }
        }

        // 遍历未安装列表, 存在实际安装列表中, 则不操作; 不存在则移除.
        List<String> pkgList = findUninstalledPackages(verMap);
        // Each package that is in the installed list but not on the device loses its list entry,
        // and deleteFailedByPackage is called for it.
        for (String pkg : pkgList)
        {
            removeInstalledApp(pkg);
            downloadAppManager.deleteFailedByPackage(pkg);
        }
    }

    private static void addInstalledApp(final DownloadAppEntry entry)
    {
        InstalledAppList.getInstance().addItem(BeanUtils.toDownloadInfo(entry), false);
    }

    private static void removeInstalledApp(final String packageName)
    {
        InstalledAppList.getInstance().removeByPackage(packageName);
    }

    /**
     * 查找已不在实际安装列表中的应用.
     */
    private static List<String> findUninstalledPackages(final Map<String, PackageInfo> export)
    {
        // Every item is cast to DownloadInfo, so the installed list must hold only that type; the
        // returned list may be empty but is never null.
        List<BaseItemModel> modelList = InstalledAppList.getInstance().getData();
        List<String> uninstalledPkgList = new ArrayList<String>();
        for (BaseItemModel ele : modelList)
        {
            String packageName = ((DownloadInfo) ele).packageName;
            if (!export.containsKey(packageName))
            {
                uninstalledPkgList.add(packageName);
            }
        }
        return uninstalledPkgList;
    }

    private static void addCheckUpdateApp(final DownloadAppEntry entry)
    {
        CheckUpdateAppList.getInstance().addItem(BeanUtils.toDownloadInfo(entry));
    }

    /** 屏蔽的关键字的条目. */
    private static boolean isNotExcludedLabel(String label)
    {
        for (int i = 0; i < excludedLabels.length; i++)
        {
            // This is a substring match, so a label that merely contains a keyword is excluded; a
            // null label throws NullPointerException.
            if (label.contains(excludedLabels[i]))
            {
                return false;
            }
        }

        return true;
    }

    /** 屏蔽的包名的条目. */
    private static boolean isAllowedPackage(String pkg)
    {
        for (int i = 0; i < excludedPackagePrefixes.length; i++)
        {
            // contains is used, not startsWith, so a prefix found anywhere in the name excludes
            // the package; the exact name com.android.vending never matches the exclusion and is
            // always allowed.
            if (pkg.contains(excludedPackagePrefixes[i]) && !pkg.equals("com.android.vending"))
            {
                return false;
            }
        }

        return true;
    }
}
