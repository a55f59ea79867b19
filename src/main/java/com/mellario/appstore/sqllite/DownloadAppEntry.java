package com.mellario.appstore.sqllite;

/**
 * 下载APP实体
 * 
 */
public class DownloadAppEntry
{
    /**
     * 应用Id
     */
    private int appid;

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 包名
     */
    private String packageName;

    /**
     * 资源大小
     */
    private int appSize;

    /**
     * 状态
     */
    private int state;

    /**
     * 文件类型
     */
    private int itemType = 1;

    /**
     * 路径
     */
    private String path;

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * 版本Code
     */
    private int versionCode;

    /**
     * 星星数
     */
    private byte star;

    /**
     * 忽略更新的版本号
     */
    private int ignoreVersionCode;

    /**
     * 获取信息
     *
     * @return 应用Id
     */
    public int getAppid()
    {
        // -1 means the entry was built from an installed package and not from a store download.
        return appid;
    }

    /**
     * 设置信息
     *
     * @param appid
     *            应用Id
     */
    public void setAppid(int appid)
    {
        this.appid = appid;
    }

    /**
     * 获取信息
     *
     * @return 应用名称
     */
    public String getAppName()
    {
        return appName;
    }

    /**
     * 设置信息
     *
     * @param appName
     *            应用名称
     */
    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    /**
     * 获取信息
     *
     * @return 资源大小
     */
    public int getAppSize()
    {
        return appSize;
    }

    /**
     * 获取信息
     *
     * @return 忽略更新的版本号
     */
    public int getIgnoreVersionCode()
    {
        // 0 unless a value was found in the ignore-update prefs.
        return ignoreVersionCode;
    }

    /**
     * 设置信息
     *
     * @param ignoreVersionCode
     *            忽略更新的版本号
     */
    public void setIgnoreVersionCode(int ignoreVersionCode)
    {
        this.ignoreVersionCode = ignoreVersionCode;
    }

    /**
     * 获取信息
     *
     * @return 文件类型
     */
    public int getItemType()
    {
        return itemType;
    }

    /**
     * 设置信息
     *
     * @param itemType
     *            文件类型
     */
    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }

    /**
     * 设置信息
     *
     * @param appSize
     *            资源大小
     */
    public void setAppSize(int appSize)
    {
        // Set from the APK file length cast to int. Entries with a size of 0 or less are never
        // created from the package scan.
        this.appSize = appSize;
    }

    /**
     * 获取信息
     *
     * @return 状态
     */
    public int getState()
    {
        // 6 is the state given to entries built from installed packages. DBDataInit turns 0, 2, 3
        // and -1 into paused (2), and 10 into 4.
        return state;
    }

    /**
     * 设置信息
     *
     * @param state
     *            状态
     */
    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * 获取信息
     *
     * @return 路径
     */
    public String getPath()
    {
        return path;
    }

    /**
     * 设置信息
     * 
     * @param path
     *            路径
     */
    public void setPath(String path)
    {
        this.path = path;
    }

    /**
     * 获取信息
     *
     * @return 星星数
     */
    public byte getStar()
    {
        return star;
    }

    /**
     * 设置信息
     * 
     * @param star
     *            星星数
     */
    public void setStar(byte star)
    {
        this.star = star;
    }

    /**
     * 获取信息
     *
     * @return 应用包
     */
    public String getPackageName()
    {
        return packageName;
    }

    /**
     * 设置信息
     *
     * @param packageName
     *            应用包
     */
    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    /**
     * 获取信息
     *
     * @return 版本名称
     */
    public String getVersionName()
    {
        return versionName;
    }

    /**
     * 设置信息
     *
     * @param versionName
     *            版本名称
     */
    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    /**
     * 获取信息
     *
     * @return 版本Code
     */
    public int getVersionCode()
    {
        return versionCode;
    }

    /**
     * 设置信息
     *
     * @param versionCode
     *            版本Code
     */
    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

}
