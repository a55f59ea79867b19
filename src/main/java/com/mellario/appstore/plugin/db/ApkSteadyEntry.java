/*
 * Mutable holder for one app version's download sources. It keeps the full and incremental package
 * URLs and sizes, the full package MD5, an apk type and an update type, plus sizes, paths, an MD5
 * and a URL for the local, center and dynamic update files. Each private field has a plain getter
 * and setter that store and return the value with no checks, so nulls, zeros and negative sizes
 * pass through. extraFlag is the one public field and has no accessor.
 */
package com.mellario.appstore.plugin.db;

public class ApkSteadyEntry
{

    private int appid;
    private int appVerCode;
    private String apkUrl;
    private String incUrl;

    /**
     * Both type codes read as 0 until a setter stores another value.
     */
    private int apkType = 0;
    private int updateType = 0;

    /**
     * Sizes are int, so a single size can hold at most 2147483647; every size field defaults to 0.
     */
    private int fullApkSize = 0; // 全量
    private int incApkSize = 0; // 增量

    /**
     * This stays null until setFullApkMd5 runs, as do both package URLs; the remaining strings are
     * set to null explicitly.
     */
    private String fullApkMd5;

    private int locSize = 0;// 本地分类更新的文件大小
    private int cenSize = 0;// 中心分类更新的文件大小
    private int dynlocSize = 0;// 本地动态更新的文件大小
    private int dyncenSize = 0;// 中心动态更新的文件大小
    private String dynlocPath = null;// 本地动态更新的文件下载地址
    private String dyncenPath = null;// 中心动态更新的文件下载地址
    private String loccenMd5 = null;
    private String loccenUrl = null;

    /**
     * It is public and has no getter or setter, so callers read and write it directly; it starts
     * at 0.
     */
    public int extraFlag;

    public int getAppid()
    {
        return appid;
    }

    /**
     * Any int is accepted, including 0 and negative ids.
     */
    public void setAppid(int appid)
    {
        this.appid = appid;
    }

    public int getAppVerCode()
    {
        return appVerCode;
    }

    public void setAppVerCode(int appVerCode)
    {
        this.appVerCode = appVerCode;
    }

    public String getIncUrl()
    {
        return incUrl;
    }

    public void setIncUrl(String incUrl)
    {
        this.incUrl = incUrl;
    }

    public String getApkUrl()
    {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl)
    {
        this.apkUrl = apkUrl;
    }

    public int getApkType()
    {
        return apkType;
    }

    public void setApkType(int apkType)
    {
        this.apkType = apkType;
    }

    public int getUpdateType()
    {
        return updateType;
    }

    public void setUpdateType(int updateType)
    {
        this.updateType = updateType;
    }

    public int getFullApkSize()
    {
        return fullApkSize;
    }

    public void setFullApkSize(int fullApkSize)
    {
        this.fullApkSize = fullApkSize;
    }

    public int getIncApkSize()
    {
        return incApkSize;
    }

    public void setIncApkSize(int incApkSize)
    {
        this.incApkSize = incApkSize;
    }

    public String getFullApkMd5()
    {
        return fullApkMd5;
    }

    public void setFullApkMd5(String fullApkMd5)
    {
        this.fullApkMd5 = fullApkMd5;
    }

    public int getLocSize()
    {
        return locSize;
    }

    public void setLocSize(int locSize)
    {
        this.locSize = locSize;
    }

    public int getCenSize()
    {
        return cenSize;
    }

    public void setCenSize(int cenSize)
    {
        this.cenSize = cenSize;
    }

    public int getDynlocSize()
    {
        return dynlocSize;
    }

    public void setDynlocSize(int dynlocSize)
    {
        this.dynlocSize = dynlocSize;
    }

    public int getDyncenSize()
    {
        return dyncenSize;
    }

    public void setDyncenSize(int dyncenSize)
    {
        this.dyncenSize = dyncenSize;
    }

    public String getDynlocPath()
    {
        return dynlocPath;
    }

    public void setDynlocPath(String dynlocPath)
    {
        this.dynlocPath = dynlocPath;
    }

    public String getDyncenPath()
    {
        return dyncenPath;
    }

    public void setDyncenPath(String dyncenPath)
    {
        this.dyncenPath = dyncenPath;
    }

    public String getLoccenMd5()
    {
        return loccenMd5;
    }

    public void setLoccenMd5(String loccenMd5)
    {
        this.loccenMd5 = loccenMd5;
    }

    public String getLoccenUrl()
    {
        return loccenUrl;
    }

    public void setLoccenUrl(String loccenUrl)
    {
        this.loccenUrl = loccenUrl;
    }

}
